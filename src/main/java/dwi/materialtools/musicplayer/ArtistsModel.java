package dwi.materialtools.musicplayer;

/**
 * One artist with its id, name and number of albums.
 */
public class ArtistsModel {

	int artistID;
	String artistName;
	int noOFAlbums;

	public ArtistsModel(int artistID, String artistName, int noOFAlbums) {
		this.artistID = artistID;
		this.artistName = artistName;
		this.noOFAlbums = noOFAlbums;
	}

	public int getArtistID() {
		return artistID;
	}

	public String getArtistName() {
		return artistName;
	}

	public int getNoOFAlbums() {
		return noOFAlbums;
	}
}
