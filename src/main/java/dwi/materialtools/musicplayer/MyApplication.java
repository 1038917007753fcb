package dwi.materialtools.musicplayer;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that is handed no context.
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
