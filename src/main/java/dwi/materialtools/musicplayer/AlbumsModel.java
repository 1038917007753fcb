package dwi.materialtools.musicplayer;

/**
 * One album, or one playlist, with its id, name, artist and number of songs.
 */
public class AlbumsModel {

	int albumID;
	String albumName;
	String albumArtist;
	int noOfSongs;

	public AlbumsModel(int albumID, String albumName, String albumArtist, int noOfSongs) {
		this.albumID = albumID;
		this.albumName = albumName;
		this.albumArtist = albumArtist;
		this.noOfSongs = noOfSongs;
	}

	public int getAlbumID() {
		return albumID;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAlbumArtist() {
		return albumArtist;
	}

	public int getNoOfSongs() {
		return noOfSongs;
	}
}
