/*
 * Holds shared app state and helpers: repeat mode codes and the current mode, the current play
 * list that fragments replace when a song is picked, visualizer choices, the skin path and shake
 * setting stored in the music_pref preferences file, and a duration formatter.
 */
package dwi.materialtools.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.ArrayList;

public class Constant {
	/**
	 * Computed once, when the class is loaded.
	 */
	public static   String SKIN_BG_PATH=Environment.getExternalStorageDirectory().toString()+"/.skin/";
	/**
	 * Repeat mode codes 0 to 3; the current mode starts as list cycle.
	 */
	static final int SINGLECYCLE=0;
	static final int ORDER=1;
	static final int SHUFFLE=2;
	static final int LISTCYCLE=3;
	static int repeateActiveState=LISTCYCLE;
	public static int playlistID=-1;
	/**
	 * Index into visualizeList; 3 selects Line.
	 */
	public static int visulaizerPosition=3;
	public static String  []visualizeList={"Bar","Circle","Circle and Bar","Line","All","Clear All"} ;
	/**
	 * Starts empty; fragments replace it with a copy of the songs shown on screen when one is
	 * picked.
	 */
	public static ArrayList<SongModel> PLAY_LIST = new ArrayList<SongModel>();
	
	public static boolean isSDAvailable()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	public static void setSkinPathToPref(Context ctx, String path) {
		// A null context falls back to the application context; commit writes the change
		// synchronously before returning.
		ctx=ctx==null?MyApplication.getAppContext():ctx;
		SharedPreferences pref = ctx.getSharedPreferences("music_pref", Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("skinPath",path);
		edit.commit(); 
	}
	public static String getSkinPathToPref(Context ctx) {
		ctx=ctx==null?MyApplication.getAppContext():ctx;
		SharedPreferences pref = ctx.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
		// Returns null when no skin path has been saved yet.
		String path = pref.getString("skinPath", null);
		return path;
	}
	public static void setShakeOnOff(Context ctx,Boolean shake) {
		 ctx=ctx==null?MyApplication.getAppContext():ctx;
		
			SharedPreferences pref = ctx.getSharedPreferences("music_pref", Context.MODE_PRIVATE); 
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("shake", shake);
			edit.commit();
	}

	public static boolean getShakeOnOff(Context ctx) {
		ctx=ctx==null?MyApplication.getAppContext():ctx;
		
		SharedPreferences pref = ctx.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
		// Shake stays off until it is explicitly set.
		boolean shake = pref.getBoolean("shake", false);
		return shake;
	}
	/**
	 * Turns milliseconds into mm:ss text, or h:mm:ss from one hour up. Example: 3725000 gives
	 * totSec 3725, sec 5, min 2 and hour 1, so 1:02:05, while 125000 gives 02:05. Hours are taken
	 * modulo 24.
	 */
	static String getTotleDuration(int miliSeconds)
	{
		long totSec   = miliSeconds/1000;
		long sec       = totSec % 60 ;
		long min  =  (totSec / 60) % 60;
		long hour =  (totSec / 3600) % 24;
		String gtotle_duration;
		if(hour>0)
		{
			gtotle_duration= String.format("%d:%02d:%02d",hour,min, sec);
		}
		else
		{
			gtotle_duration= String.format("%02d:%02d",min, sec);
		}
		return gtotle_duration;
	}
}
