package dwi.materialtools.musicplayer;

/**
 * One entry of the apps server's list, named as its JSON names them.
 */
public class MoreAppsModel {

	String url;
	String imgpath;
	String title;

	public String getUrl() {
		return url;
	}

	public String getImgpath() {
		return imgpath;
	}

	public String getTitle() {
		return title;
	}
}
