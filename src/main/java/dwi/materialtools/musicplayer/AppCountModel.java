package dwi.materialtools.musicplayer;

/**
 * The count server's answer: success is 1 when the install was counted.
 */
public class AppCountModel {

	int success;
	String message;

	public int getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
