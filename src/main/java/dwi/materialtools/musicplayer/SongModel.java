package dwi.materialtools.musicplayer;

/**
 * One song: its MediaStore id, title, artist, file path and album-art URI. The image URL is ""
 * unless set, and inList marks it for adding to a playlist.
 */
public class SongModel {

	int songId;
	String songName = "";
	String songArtistName = "";
	String songUrl = "";
	String imageUrl = "";
	boolean inList;

	public SongModel() {
	}

	public SongModel(int songId, String songName, String songArtistName, String songUrl, String imageUrl, boolean inList) {
		this.songId = songId;
		this.songName = songName;
		this.songArtistName = songArtistName;
		this.songUrl = songUrl;
		this.imageUrl = imageUrl;
		this.inList = inList;
	}

	public int getSongId() {
		return songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongArtistName() {
		return songArtistName;
	}

	public void setSongArtistName(String songArtistName) {
		this.songArtistName = songArtistName;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean getIsInList() {
		return inList;
	}

	public void setInList(boolean inList) {
		this.inList = inList;
	}
}
