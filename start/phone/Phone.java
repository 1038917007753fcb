// The start: runs the app under Robolectric as a phone does, takes the user's steps and prints what the screen shows.
package phone;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import dwi.materialtools.musicplayer.SongModel;
import dwi.materialtools.musicplayer.StreamService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Running as a JUnit test under RobolectricTestRunner gives the app a simulated Android runtime;
 * the config fixes SDK 35 and a 360x640 dp screen at hdpi (540x960 px), and native graphics mode
 * makes draw() produce real pixels for shot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    /**
     * One simulated frame: settle advances the main looper by this much per pass, and boot sets
     * the choreographer's frame delay to the same value so each pass yields one frame.
     */
    private static final int FRAME_MS = 16;

    /** Each argument is a file of steps, one a line, or steps separated by ';'. */
    public static void main(String[] args) throws IOException {
        // An argument naming an existing file adds its contents; any other argument counts as
        // inline steps, so "tap play;wait 2" becomes two lines. Each chunk ends with a newline so
        // one file's last step never joins the next one's first.
        StringBuilder steps = new StringBuilder();
        for (String arg : args) {
            File f = new File(arg);
            steps.append(f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : arg.replace(';', '\n')).append('\n');
        }
        // JUnitCore creates the test instance itself, so the steps travel through this system
        // property, which session() reads back.
        System.setProperty("phone.steps", steps.toString());
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Exit status is 0 only when session passed; System.exit also ends any threads the app
        // left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A step that cannot be done on the screen as it is. */
    private static final class Miss extends RuntimeException {
        /**
         * Thrown by steps and helpers; session prints the message and goes on with the next step.
         */
        Miss(String message) {
            super(message);
        }
    }

    /**
     * Captured when the instance is built, before session redirects System.out and System.err to
     * the log, so the transcript still reaches the real console.
     */
    private final PrintStream out = System.out, err = System.err;
    /**
     * Back stack of activities, the last element in front; top(), handOn and startActivity all
     * depend on this order, and an empty list means the app has closed.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Keyed by service class name, so a repeated start reuses the running controller and a stop
     * request can find and destroy it.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Lines gathered between screens; show() prints them once and clears the list.
     */
    private final List<String> news = new ArrayList<>();
    private Application app;
    private AppServer server;
    private Bitmap frame;
    /**
     * toasts counts the toasts already printed, installs holds the last install count seen, and
     * startId grows by one for each startCommand, so the first start gets 1.
     */
    private int toasts, installs, startId;

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File log = new File("target/phone.log");
        log.getAbsoluteFile().getParentFile().mkdirs();
        // Autoflush is on so the log stays current even if the run ends abruptly.
        try (PrintStream appLog = new PrintStream(new FileOutputStream(log), true)) {
            System.setOut(appLog);
            System.setErr(appLog);
            out.println("(the app's own output goes to " + log + ")");
            boot();
            for (String line : System.getProperty("phone.steps", "").split("\n")) {
                line = line.trim();
                if (line.isEmpty()) continue;
                // Comment lines are echoed to the transcript without running them and without
                // printing the screen again.
                if (line.startsWith("#")) {
                    out.println(line);
                    continue;
                }
                out.println("> " + line);
                try {
                    step(line);
                } catch (Miss | NumberFormatException | NoSuchFieldException e) {
                    out.println("  ! " + (e instanceof Miss ? e.getMessage() : e));
                }
                // Checked before show(), because top() indexes the last element and would fail on
                // an empty stack.
                if (activities.isEmpty()) {
                    out.println("  the app has closed");
                    return;
                }
                show();
            }
        } finally {
            System.setOut(out);
            System.setErr(err);
            // The null check covers a failure in boot before the server was assigned.
            if (server != null) server.stop();
        }
    }

    private void boot() throws Exception {
        // With the choreographer paused, frame callbacks run only as the looper's clock is
        // advanced, which settle does FRAME_MS at a time.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered before the app launches so queries on the "media" authority reach
        // MediaStoreProvider, which the scan below fills.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Both come from system properties; an empty value means the option was not given, and the
        // server then starts with null.
        String music = System.getProperty("music", ""), apps = System.getProperty("apps", "");
        if (!music.isEmpty()) out.println("media scanner: " + MediaScanner.scan(app, new File(music)) + " songs in " + music);
        server = AppServer.start(apps.isEmpty() ? null : new File(apps));
        server.useAsProxy();
        // Registers an accelerometer so getDefaultSensor finds one, for the app and for shake.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The launch intent names a class in the app's own package, so it passes startActivity's
        // package check and is built for real.
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Two seconds in real time, so network work on other threads has time to finish before the
        // first screen is printed.
        settle(2, true);
        show();
    }

    private void step(String line) throws Exception {
        // Splits at the first run of spaces only, so an argument such as search text keeps its
        // inner spaces.
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "tap":
                String[] a = arg.split("\\s+");
                // The point is used only when both percentages are given: "tap seek 25% 50%" taps
                // at a quarter of the width and half the height; with one or none the centre is
                // tapped.
                tap(view(a[0]), a.length > 2 ? percent(a[1]) : .5f, a.length > 2 ? percent(a[2]) : .5f);
                break;
            case "row":
                tapRow(Integer.parseInt(arg));
                break;
            case "drawer":
                // The drawer toggle is taken as the first shown ImageButton inside the first shown
                // Toolbar, searching depth-first.
                Toolbar bar = find(root(), Toolbar.class::isInstance);
                View toggle = bar == null ? null : find(bar, ImageButton.class::isInstance);
                if (toggle == null) throw new Miss("no drawer button on screen");
                tap(toggle, .5f, .5f);
                // One second lets the drawer slide open before tapRow looks for its list, which is
                // found last in walk order.
                settle(1, false);
                tapRow(Integer.parseInt(arg));
                break;
            case "search":
                SearchView search = find(root(), SearchView.class::isInstance);
                if (search == null) throw new Miss("no search on screen");
                // The view is expanded before the query is set; passing false only changes the
                // text without submitting it.
                search.setIconified(false);
                search.setQuery(arg, false);
                break;
            case "swipe":
                swipe(right(arg));
                break;
            case "shake":
                shake(right(arg) ? 12 : -12);
                break;
            case "back":
                back();
                break;
            case "wait":
                settle(Double.parseDouble(arg), false);
                // Returns rather than breaks, so a wait does not add the usual 1.5 seconds after
                // the step.
                return;
            case "notification":
                press(arg);
                break;
            case "call":
                // Reflection picks the constant named EXTRA_STATE_ plus the upper-cased argument,
                // so "call ringing" reads EXTRA_STATE_RINGING; an unknown name throws
                // NoSuchFieldException, which session reports.
                String state = (String) TelephonyManager.class.getField("EXTRA_STATE_" + arg.toUpperCase()).get(null);
                app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
                break;
            case "shot":
                shot(new File(arg));
                break;
            default:
                throw new Miss("unknown step; steps: tap ID [X% Y%], row N, drawer N, search TEXT, swipe left|right,"
                        + " shake left|right, back, wait SECONDS, notification TITLE, call ringing|idle, shot FILE.png");
        }
        // Every step except wait is followed by 1.5 seconds so the app's reaction shows on the
        // next printed screen.
        settle(1.5, false);
    }

    /**
     * Lets time pass frame by frame as a phone does: runs what is due, does the host's part, draws the screen. In real
     * time, the clock waits for the wall clock, so that work on other threads (the network) gets its time.
     */
    private void settle(double seconds, boolean realTime) throws Exception {
        long start = System.currentTimeMillis();
        // Runs ceil(seconds*1000/16) frames: for 1.5 s, ms takes 0, 16, ..., 1488, which is 94
        // frames. It stops early once the last activity is gone.
        for (int ms = 0; ms < seconds * 1000 && !activities.isEmpty(); ms += FRAME_MS) {
            shadowMainLooper().idleFor(Duration.ofMillis(FRAME_MS));
            // Runs after the looper so activities and services queued by this frame's callbacks
            // are started within the same frame.
            handOn();
            // Guarded again because handOn may have just destroyed the last activity.
            if (!activities.isEmpty()) draw();
            // Each sleep aims at start plus the frame's end time, not a fixed 16 ms, so a slow
            // frame is made up by shorter sleeps instead of drifting.
            if (realTime) Thread.sleep(Math.max(0, start + ms + FRAME_MS - System.currentTimeMillis()));
        }
    }

    /** Does what the system does with the activities and services the app asked for. */
    private void handOn() throws Exception {
        // Repeats until a pass finds nothing to do, since starting one component can queue
        // another, and resuming an activity can find it already finishing.
        for (boolean busy = true; busy; ) {
            busy = false;
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                startActivity(i);
            }
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                startService(i);
            }
            while ((i = shadowOf(app).getNextStoppedService()) != null) {
                busy = true;
                // A stop for a service that was never started finds no controller and is ignored.
                ServiceController<?> s = services.remove(i.getComponent().getClassName());
                if (s != null) s.destroy();
            }
            // Only the front activity is checked; one is popped per pass and the loop runs again
            // for the next.
            if (!activities.isEmpty() && top().isFinishing()) {
                busy = true;
                // The finished activity is fully torn down, then the one beneath is restarted,
                // resumed and told it is again the top resumed activity.
                activities.remove(activities.size() - 1).pause().stop().destroy();
                if (!activities.isEmpty()) activities.get(activities.size() - 1).restart().resume().topActivityResumed(true);
            }
        }
    }

    private void startActivity(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        // Intents with no explicit component or for another package are not launched; they become
        // an "opened:" line showing the data URI when there is one.
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            news.add("opened: " + (intent.getData() != null ? intent.getData() : intent));
            return;
        }
        ActivityController<?> before = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        // Order follows Android: pause the old activity, create, start and resume the new one
        // through setup(), and only then stop the old one.
        if (before != null) before.pause();
        activities.add(Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), intent).setup());
        if (before != null) before.stop();
    }

    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<?> s = services.get(name);
        // The service is created on its first start only; each start, including the first,
        // delivers the intent with a fresh startId.
        if (s == null) services.put(name, s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
        s.withIntent(intent).startCommand(0, ++startId);
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    private PopupWindow popup() {
        // Only the most recent popup is considered, and a dismissed one counts as none.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The root view of the window in front: a popup that shows, else the activity's. */
    private View root() {
        PopupWindow p = popup();
        return p != null ? p.getContentView().getRootView() : top().getWindow().getDecorView();
    }

    private Bitmap draw() {
        View decor = top().getWindow().getDecorView();
        // Before the first layout the decor has zero size; null then means nothing is drawn yet,
        // which shot reports as a Miss.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return null;
        // The bitmap is reused and only reallocated when the window size changes; each frame draws
        // over the previous one.
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight())
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        drawWindow(decor, canvas);
        PopupWindow p = popup();
        if (p != null) {
            View r = p.getContentView().getRootView();
            // The popup window is drawn over the activity, shifted by the x and y of its window
            // layout params.
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) r.getLayoutParams();
            canvas.translate(at.x, at.y);
            drawWindow(r, canvas);
        }
        return frame;
    }

    /** Draws a window as its ViewRootImpl would, with the frame's time that view animations go by. */
    private static void drawWindow(View root, Canvas canvas) {
        // mAttachInfo stays null while the view is detached, and then no drawing time is set.
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        // View animations read their time from this field, so setting it to the looper clock each
        // frame lets them advance with simulated time.
        if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(canvas);
    }

    private void shot(File file) throws IOException {
        Bitmap b = draw();
        if (b == null) throw new Miss("nothing drawn yet");
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the image.
            b.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        news.add("saved " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
    }

    private void touch(View root, int action, float x, float y, long downTime) {
        // Meta state 0; the source is marked as touchscreen so views treat the event as a finger.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        // Events for the activity's own window go through Activity.dispatchTouchEvent so the
        // activity's touch handling runs; a popup root gets them directly.
        if (root == top().getWindow().getDecorView()) top().dispatchTouchEvent(e);
        else root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger down and up at a point of the view, given as fractions of its size. */
    private void tap(View v, float fx, float fy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Coordinates are window-relative, matching the root they are sent to; the min keeps the
        // point on the last pixel, so for a width of 200 and fraction 1.0 x is 199, not 200.
        float x = at[0] + Math.min(v.getWidth() * fx, v.getWidth() - 1), y = at[1] + Math.min(v.getHeight() * fy, v.getHeight() - 1);
        long down = SystemClock.uptimeMillis();
        touch(v.getRootView(), MotionEvent.ACTION_DOWN, x, y, down);
        // 50 ms between down and up stays well under the long-press timeout, so this counts as a
        // tap.
        shadowMainLooper().idleFor(Duration.ofMillis(50));
        touch(v.getRootView(), MotionEvent.ACTION_UP, x, y, down);
    }

    private void tapRow(int n) throws Exception {
        List<View> lists = new ArrayList<>();
        // Only lists that walk reaches count, so hidden or covered lists are ignored; the last one
        // found, the deepest or most recently drawn, is used.
        walk(root(), v -> v instanceof RecyclerView || v instanceof AbsListView, lists, new ArrayList<String>());
        if (lists.isEmpty()) throw new Miss("no list on screen");
        ViewGroup list = (ViewGroup) lists.get(lists.size() - 1);
        // If row n has no bound view holder the list is scrolled to it, and 0.2 s lets the new
        // rows lay out before searching.
        if (list instanceof RecyclerView && ((RecyclerView) list).findViewHolderForAdapterPosition(n) == null) {
            ((RecyclerView) list).scrollToPosition(n);
            settle(.2, false);
        }
        // Only attached children are searched; an AbsListView is not scrolled, so a row off screen
        // there gives "no row".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (position(list, i) == n) {
                tap(list.getChildAt(i), .5f, .5f);
                return;
            }
        }
        throw new Miss("no row " + n);
    }

    private static int position(ViewGroup list, int child) {
        // For a RecyclerView this is the adapter position, or -1 for a view not bound; for an
        // AbsListView it is the first visible position plus the index, so first visible 10 and
        // child 3 give row 13.
        return list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(list.getChildAt(child))
                : ((AbsListView) list).getFirstVisiblePosition() + child;
    }

    private void swipe(boolean right) {
        View root = root();
        // A right swipe moves the finger from 20% to 80% of the width at mid-height: on a 540 px
        // wide root, from 108 to 432.
        float y = root.getHeight() / 2f, from = root.getWidth() * (right ? .2f : .8f), to = root.getWidth() * (right ? .8f : .2f);
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, from, y, down);
        // Five moves 10 ms apart, each a fifth of the way: 172.8, 237.6, 302.4, 367.2 and 432; the
        // up then lands at 432.
        for (int k = 1; k <= 5; k++) {
            shadowMainLooper().idleFor(Duration.ofMillis(10));
            touch(root, MotionEvent.ACTION_MOVE, from + (to - from) * k / 5, y, down);
        }
        touch(root, MotionEvent.ACTION_UP, to, y, down);
    }

    /** A sideways jolt of dx in x, then the phone settles back slowly (steps under the app's noise level). */
    private void shake(float dx) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        List<Float> readings = new ArrayList<>(Collections.singletonList(0f));
        // For dx 12 the readings are 0, 12, 10.5, 9, 7.5, 6, 4.5, 3, 1.5, then 0 is appended; all
        // are multiples of 0.5, so the float steps are exact and the loop ends when a value at or
        // under 1.5 becomes 0. Negative dx mirrors this.
        for (float x = dx; x != 0; x = Math.abs(x) <= 1.5f ? 0 : x - Math.signum(x) * 1.5f) readings.add(x);
        readings.add(0f);
        for (float r : readings) {
            // Each reading keeps gravity of 9.81 on y and 0 on z; all events go out back to back
            // without the clock advancing.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {r, 9.81f, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
    }

    private void back() {
        View root = root();
        // Down then up of the back key go to the window in front; for the activity's own window
        // they pass through the activity so its back handling runs.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0);
            if (root == top().getWindow().getDecorView()) top().dispatchKeyEvent(key);
            else root.dispatchKeyEvent(key);
        }
    }

    private void press(String title) throws Exception {
        // Presses the first action button, across all active notifications, whose title matches
        // ignoring case; the services or activities its PendingIntent starts are handled by the
        // settle after the step.
        for (StatusBarNotification s : notifications().getActiveNotifications()) {
            Notification.Action[] actions = s.getNotification().actions;
            for (int i = 0; actions != null && i < actions.length; i++) {
                if (actions[i].title.toString().equalsIgnoreCase(title)) {
                    actions[i].actionIntent.send();
                    return;
                }
            }
        }
        throw new Miss("no notification button " + title);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private View view(String idName) {
        // getIdentifier returns 0 when the app declares no such id.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) throw new Miss("no view id " + idName);
        View v = find(root(), x -> x.getId() == id);
        if (v == null) throw new Miss("no " + idName + " on screen");
        return v;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Predicate<View> match) {
        // isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
        // skipped.
        if (!v.isShown()) return null;
        if (match.test(v)) return (T) v;
        // Depth-first pre-order: a matching parent is returned before any child, and the first
        // matching child subtree wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Goes through what shows on screen (not hidden, not off screen, not under an opaque view in front): adds the
     * views that match to found and their texts to texts, one line for each list row and each group of texts.
     */
    private static void walk(View v, Predicate<View> match, List<View> found, List<String> texts) {
        // Toolbars are skipped here because show prints the title separately; their views are also
        // never offered to match.
        if (v instanceof Toolbar) return;
        if (match.test(v)) found.add(v);
        // Each list child becomes one line, "row N: " followed by its texts joined by " | ", even
        // when the row has no text.
        if (v instanceof RecyclerView || v instanceof AbsListView) {
            ViewGroup list = (ViewGroup) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                walk(list.getChildAt(i), match, found, row);
                texts.add("row " + position(list, i) + ": " + String.join(" | ", row));
            }
        } else if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            // The checked mark is appended and trimmed, so a switch without text prints just "[x]"
            // or "[ ]".
            if (v instanceof CompoundButton) text = (text + (((CompoundButton) v).isChecked() ? " [x]" : " [ ]")).trim();
            if (!text.isEmpty()) texts.add(text);
        } else if (v instanceof ViewGroup) {
            List<String> group = new ArrayList<>();
            // Consecutive TextView children share one line joined by " | "; any other child closes
            // the open line first. Children A, B, an image, then C print "A | B", the image's own
            // lines, then "C".
            for (View child : uncovered((ViewGroup) v)) {
                if (!(child instanceof TextView) && !group.isEmpty()) {
                    texts.add(String.join(" | ", group));
                    group.clear();
                }
                walk(child, match, found, child instanceof TextView ? group : texts);
            }
            if (!group.isEmpty()) texts.add(String.join(" | ", group));
        }
    }

    private static List<View> uncovered(ViewGroup g) {
        LinkedList<View> shown = new LinkedList<>();
        List<Rect> opaque = new ArrayList<>();
        // Goes from the last child, drawn on top, to the first; a child is dropped when hidden,
        // wholly off screen, or its visible rect lies inside an opaque background already seen
        // above it.
        for (int i = g.getChildCount() - 1; i >= 0; i--) {
            View child = g.getChildAt(i);
            Rect r = new Rect();
            if (!child.isShown() || !child.getGlobalVisibleRect(r) || opaque.stream().anyMatch(o -> o.contains(r))) continue;
            // addFirst restores drawing order in the result; a child only partly covered is kept.
            shown.addFirst(child);
            // Only a background reporting OPAQUE hides what is beneath; translucent ones and views
            // without a background cover nothing.
            if (child.getBackground() != null && child.getBackground().getOpacity() == PixelFormat.OPAQUE) opaque.add(r);
        }
        return shown;
    }

    /** Prints what a user sees: the title, the texts on screen, toasts, opened pages, the notification and what plays. */
    private void show() throws Exception {
        Activity a = top();
        Toolbar bar = find(a.getWindow().getDecorView(), Toolbar.class::isInstance);
        out.println("  [" + a.getClass().getSimpleName() + "]" + (bar != null ? " " + bar.getTitle() : ""));
        List<String> texts = new ArrayList<>();
        // match always returns false, so walk is used only to collect texts here.
        walk(a.getWindow().getDecorView(), v -> false, new ArrayList<View>(), texts);
        if (popup() != null) {
            texts.add("popup:");
            walk(root(), v -> false, new ArrayList<View>(), texts);
        }
        for (String t : texts) out.println("    " + t);
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Each toast's text is read by reflection from its shadow; advancing the counter prints
        // every toast exactly once.
        for (; toasts < shown.size(); toasts++) out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        // The count is printed only when it changes since the last screen.
        if (server.installs(app.getPackageName()) != installs) {
            installs = server.installs(app.getPackageName());
            news.add("apps server: install counted (" + installs + " so far)");
        }
        for (String n : news) out.println("  " + n);
        news.clear();
        for (StatusBarNotification s : notifications().getActiveNotifications()) {
            Notification n = s.getNotification();
            StringBuilder line = new StringBuilder("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            for (int i = 0; n.actions != null && i < n.actions.length; i++) line.append(" [").append(n.actions[i].title).append("]");
            out.println(line);
        }
        // The current song and player state are read from StreamService's static fields by
        // reflection; no song means no player line.
        SongModel song = ReflectionHelpers.getStaticField(StreamService.class, "sItem");
        if (song != null) {
            MediaPlayer mp = StreamService.stream;
            String time = "";
            try {
                // The player can refuse its position in some states by throwing
                // IllegalStateException; the line is then printed without a time.
                if (mp != null) time = " " + clock(mp.getCurrentPosition()) + " / " + clock(mp.getDuration());
            } catch (IllegalStateException noTimeInThisState) {
            }
            out.println("  player: " + ReflectionHelpers.getStaticField(StreamService.class, "mState") + " \"" + song.getSongName()
                    + "\" by " + song.getSongArtistName() + time);
        }
    }

    private static String clock(int ms) {
        // Minutes are not wrapped: 125000 ms gives "02:05" and 3725000 ms gives "62:05".
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    private static boolean right(String side) {
        // Only the exact lower-case words are accepted; anything else is a Miss.
        if (!side.matches("left|right")) throw new Miss("left or right?");
        return side.equals("right");
    }

    private static float percent(String s) {
        // The percent sign is optional, so "25%" and "25" both give 0.25; a non-number throws
        // NumberFormatException, which session reports.
        return Float.parseFloat(s.replace("%", "")) / 100;
    }
}
