package dwi.materialtools.musicplayer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import phone.AppServer;
import phone.MediaScanner;
import phone.MediaStoreProvider;

/** The phone's part: media store, launching, taps, frames, the clock and the services the app asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public abstract class PhoneTestSupport {
    protected Application app;
    protected ActivityController<PlayerMainActivity> playerCtl;
    protected PlayerMainActivity player;
    protected HomeActivity home;
    protected ServiceController<StreamService> streamCtl;
    /** The apps and count servers, here on this machine; the app reaches them as its HTTP proxy. */
    protected AppServer server;
    private int startId;

    @Before
    public void resetPhone() {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.start(null);
        server.useAsProxy();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Constant.PLAY_LIST = new ArrayList<>();
        Constant.repeateActiveState = Constant.LISTCYCLE;
        Constant.playlistID = -1;
        PlayerMainActivity.play_position = 0;
        PlayerMainActivity.status = "";
        StreamService.stream = null;
        StreamService.sItem = null;
        StreamService.mState = StreamService.State.Stopped;
        StreamService.mShowingNotification = false;
        StreamService.mActivity = null;
        HomeActivity.mAppList.clear();
        CallReceiver.callRinging = false;
        NotificationService.playerMainActivity = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected long song(String path, String title, String artist, String album, int ms) {
        return MediaScanner.add(app, path, title, artist, album, ms);
    }

    /** Songs A, B, C (by Ann, album X) of the given length. */
    protected void threeSongs(int ms) {
        for (String t : new String[] {"A", "B", "C"}) song("/music/" + t + ".mp3", t, "Ann", "X", ms);
    }

    /** Launches Home, presses a button and builds the player from the intent Home started. */
    protected PlayerMainActivity open(int buttonId) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        playerCtl = Robolectric.buildActivity(PlayerMainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        player = playerCtl.get();
        frames(player.getWindow().getDecorView(), 100);
        services();
        return player;
    }

    protected Fragment shown() {
        return player.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected View row(int listId, int n) {
        return ((RecyclerView) player.findViewById(listId)).getChildAt(n);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws a window frame by frame for ms of clock time, as a phone's screen does (RippleViews move only so). */
    protected static void frames(View root, int ms) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int t = 0; t < ms; t += 16) {
            idle(16);
            root.draw(new Canvas(bitmap));
        }
    }

    protected static MotionEvent event(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** Finger down at (x, y), moved along the points (one each 10 ms), lifted, all through the window of v. */
    protected void touch(View v, float... xy) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(event(down, action, at[0] + xy[i], at[1] + xy[i + 1]));
            if (i < xy.length - 2) idle(10);
        }
        frames(root, 800);
        services();
    }

    /** A tap at the middle of the view. */
    protected void tap(View v) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        touch(v, x, y, x, y);
    }

    protected void tapRow(int listId, int n) {
        tap(row(listId, n));
    }

    protected void back() {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(player.getWindow().getDecorView(), 800);
        services();
    }

    /** The accelerometer reads x (sideways). */
    protected void tilt(float x) {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, 0, 0}).build());
        services();
    }

    /** Hands every service intent the app recorded to the running service (one StreamService instance). */
    protected void services() {
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Intent stop = shadowOf(app).getNextStoppedService();
            if (stop != null && streamCtl != null) {
                streamCtl.destroy();
                streamCtl = null;
            }
            Intent s = shadowOf(app).getNextStartedService();
            if (s == null) {
                if (stop == null) return;
            } else if (StreamService.class.getName().equals(s.getComponent().getClassName())) {
                streamCtl = streamCtl == null ? Robolectric.buildService(StreamService.class, s).create() : streamCtl.withIntent(s);
                streamCtl.startCommand(0, ++startId);
            } else {
                Robolectric.buildService(NotificationService.class, s).create().startCommand(0, ++startId);
            }
        }
    }

    /** Lets the clock run ms while the phone keeps starting what the app asks for. */
    protected void play(long ms) {
        for (long t = 0; t < ms; t += 100) {
            idle(100);
            services();
        }
    }

    /** Idles the main looper until the condition holds, for at most 5 s of real time. */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return true;
    }

    /** The title of the song that is playing, or null. */
    protected static String playing() {
        return StreamService.stream != null && StreamService.stream.isPlaying() ? StreamService.sItem.getSongName() : null;
    }
}
