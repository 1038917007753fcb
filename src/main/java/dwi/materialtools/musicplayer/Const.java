/*
 * Collects fixed strings used elsewhere in the app: a key name, store page links and service URLs.
 */
package dwi.materialtools.musicplayer;

public class Const 
{
	final public static String GOOGLE_TEST_DEVICE = "";

	/**
	 * Key name under which a position value is passed.
	 */
	public static String INT_POSITION = "position";
	public static String APP_URL = "https://play.google.com/store/apps/details?id=dwi.materialtools.musicplayer";



	public static String APP_ADS_URL = "http://api-two.example/globalservice/image_fetch.php";
	public static String APP_COUNT_URL = "http://www.api-two.example/installcount/app_info_globalapp.php";
	public static String APP_MORE_DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=example.developer";

	public static void setFacebookTest() 
	{
	}
}
