/*
 * Exercises playback through the UI and the two services. Tests seed songs, open the all-songs
 * tab, tap controls and read the playing title from StreamService's static media player. play(ms)
 * advances the clock in 100 ms steps and delivers each service start, so song ends, progress ticks
 * and notifications happen in test time. Repeat modes, ring seeking, swipes, the song popup,
 * notifications, phone-state broadcasts and shake all follow this path. The seek bar, swipe
 * listener and duration formatter are also tested on their own. Static state in Constant,
 * PlayerMainActivity and StreamService carries across calls within a test and is reset by the base
 * set-up.
 */
package dwi.materialtools.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Playback: player controls, repeat modes, seeking, swiping, the service, notification, calls and shake. */
public class PlaybackTest extends PhoneTestSupport {
    private final int songs = R.id.allMusicRecycler_view;

    /** Songs A, B, C of ms each on the all songs tab, row n tapped. */
    private void playRow(int ms, int n) {
        // Titles sort as A, B, C, so row n is the nth of those.
        threeSongs(ms);
        open(R.id.btnAllSong);
        tapRow(songs, n);
    }

    private void click(int id) {
        tap(player.findViewById(id));
    }

    private int background(int id) {
        // The drawable resource the background was created from tells the play icon from the pause
        // icon.
        return shadowOf(player.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void command(Class<?> service, String action, String cmd) {
        // services() afterwards hands this intent to the running instance of the target service.
        app.startService(new Intent(app, service).setAction(action).putExtra("cmd", cmd));
        services();
    }

    private void call(String state) {
        // The broadcast carries the state extra the telephony system sends; services() then
        // applies any playback change.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        services();
    }

    @Test
    public void bottomBarAndFullPlayerDrivePlayback() {
        threeSongs(60000);
        open(R.id.btnAllSong);
        // With no row tapped, play starts the first song, A.
        click(R.id.imgPlayBottom);
        assertEquals("A", playing());
        click(R.id.imgNextBottom);
        assertEquals("B", playing());
        click(R.id.imgpreviousBottom);
        assertEquals("A", playing());
        click(R.id.relBottomPlayerBar);
        assertEquals(View.VISIBLE, player.findViewById(R.id.reltiveFullPlayer).getVisibility());
        click(R.id.imgNextFullplayer);
        assertEquals("B", playing());
        // Two seconds of clock let the progress updater fill in the times, and a 60000 ms song
        // shows an end time of 01:00.
        play(2000);
        assertEquals("01:00", text(player.reltiveFullPlayer, R.id.txtEndTime));
        assertNotEquals("00:00", text(player.reltiveFullPlayer, R.id.txtStartTime));
        click(R.id.ripple_hidePlayer);
        assertEquals(View.GONE, player.findViewById(R.id.reltiveFullPlayer).getVisibility());
    }

    @Test
    public void playButtonPausesHoldingPositionThenResumes() {
        playRow(60000, 0);
        click(R.id.imgPlayBottom);
        assertNull(playing());
        assertEquals(StreamService.State.Paused, StreamService.mState);
        assertEquals(R.drawable.btnplayselector, background(R.id.imgPlayBottom));
        // While paused, the position must not move across 3 s of clock time.
        int at = StreamService.stream.getCurrentPosition();
        play(3000);
        assertEquals(at, StreamService.stream.getCurrentPosition());
        click(R.id.imgPlayBottom);
        assertEquals("A", playing());
        // Resume continues within a second of where playback stopped, not from the start.
        assertTrue(StreamService.stream.getCurrentPosition() - at < 1000);
        assertEquals(R.drawable.btnpauseselector, background(R.id.imgPlayBottom));
    }

    @Test
    public void playStartsShownSongAfterPauseAndSkipOrAfterLastSongEnds() {
        // Three-second songs let the last one end inside play(4000).
        playRow(3000, 0);
        click(R.id.imgPlayBottom);
        // Next while paused changes the shown song to B without playing it, and play then starts
        // B.
        click(R.id.imgNextBottom);
        assertNull(playing());
        click(R.id.imgPlayBottom);
        assertEquals("B", playing());
        // In order mode, nothing follows the last song.
        Constant.repeateActiveState = Constant.ORDER;
        tapRow(songs, 2);
        play(4000); // C, the last song, ends with nothing to follow it
        assertNull(playing());
        click(R.id.imgPlayBottom);
        assertEquals("C", playing());
    }

    @Test
    public void moreOnFullPlayerOpensDeveloperPage() {
        playRow(60000, 0);
        click(R.id.relBottomPlayerBar);
        click(R.id.ripple_imgMoreApp);
        assertTrue(shadowOf(player).getNextStartedActivity().getDataString().contains("/store/apps/developer"));
    }

    @Test
    public void nextAndPreviousStopAtListEndsAndOutOfRangeFollowsMode() {
        // Playback starts on C, the last row, so next at the end of the list keeps C playing.
        playRow(60000, 2);
        click(R.id.imgNextBottom);
        assertEquals("C", playing());
        click(R.id.imgpreviousBottom);
        click(R.id.imgpreviousBottom);
        assertEquals("A", playing());
        int at = StreamService.stream.getCurrentPosition();
        click(R.id.imgpreviousBottom); // at the first song: A plays on
        // A keeps playing from its current position rather than restarting.
        assertEquals(0, PlayerMainActivity.play_position);
        assertTrue(StreamService.stream.getCurrentPosition() > at);
        click(R.id.imgNextBottom);
        PlayerMainActivity.play_position = 7; // out of range: list cycle starts again from the first song
        // setSongToPlayer reads play_position, and services() delivers the start intent it
        // produces.
        player.setSongToPlayer();
        services();
        assertEquals("A", playing());
        assertEquals(0, PlayerMainActivity.play_position);
        click(R.id.imgNextBottom);
        Constant.repeateActiveState = Constant.SINGLECYCLE; // single cycle leaves the song alone
        PlayerMainActivity.play_position = 7;
        player.setSongToPlayer();
        services();
        // B, the song already playing, keeps playing and stays as the service's item.
        assertEquals("B", playing());
        assertEquals("B", StreamService.sItem.getSongName());
    }

    @Test
    public void repeatButtonCyclesModes() {
        // No songs are needed, because the repeat button works on an empty full player.
        open(R.id.btnAllSong);
        click(R.id.relBottomPlayerBar);
        // Starting from list cycle, which the base set-up sets, each tap advances one step: single
        // cycle, order, shuffle, then back to list cycle, each with its own toast and icon.
        int[] modes = {Constant.SINGLECYCLE, Constant.ORDER, Constant.SHUFFLE, Constant.LISTCYCLE};
        String[] names = {"Single cycle", "Order", "Shuffle", "List cycle"};
        int[] icons = {R.drawable.singlecycle, R.drawable.order, R.drawable.shuffle, R.drawable.list_cycle};
        for (int i = 0; i < 4; i++) {
            click(R.id.imgPlayOrder);
            assertEquals(modes[i], Constant.repeateActiveState);
            assertEquals(names[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], shadowOf(player.imgPlayOrder.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void endOfSongFollowsRepeatMode() {
        song("/music/A.mp3", "A", "Ann", "X", 3000);
        song("/music/B.mp3", "B", "Ann", "X", 2703); // the 900 ms progress tick at 2700 meets B in its last 5 ms
        song("/music/C.mp3", "C", "Ann", "X", 3000);
        open(R.id.btnAllSong);
        // Each case gives the mode, the row tapped and the title expected after that song ends.
        // Order from A gives B, order from C gives nothing, list cycle from C wraps to A, shuffle
        // gives some song, and single cycle replays B.
        Object[][] cases = {{Constant.ORDER, 0, "B"}, {Constant.ORDER, 2, null}, {Constant.LISTCYCLE, 2, "A"},
                {Constant.SHUFFLE, 2, "?"}, {Constant.SINGLECYCLE, 1, "B"}};
        for (Object[] c : cases) {
            Constant.repeateActiveState = (int) c[0];
            tapRow(songs, (int) c[1]);
            play(4000); // the song ends within 3 s; the progress updater sees it within 900 ms
            // Shuffle's choice cannot be predicted, so this case only checks that a song plays.
            if ("?".equals(c[2])) assertNotNull(playing());
            else assertEquals("mode " + c[0] + ", row " + c[1], c[2], playing());
        }
    }

    @Test
    public void circularSeekBarDragSetsProgressFromAngleAndIgnoresTouchOffRing() {
        final List<String> calls = new ArrayList<>();
        // The bar is built with no attributes and laid out at 200 by 200, so its centre is (100,
        // 100).
        CircularSeekBar bar = new CircularSeekBar(app, null);
        FrameLayout parent = new FrameLayout(app);
        parent.addView(bar, 200, 200);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        bar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            public void onProgressChanged(CircularSeekBar b, int progress, boolean fromUser) {
                calls.add(progress + (fromUser ? "u" : ""));
            }

            public void onStartTrackingTouch(CircularSeekBar b) {
                calls.add("start");
            }

            public void onStopTrackingTouch(CircularSeekBar b) {
                calls.add("stop");
            }
        });
        // The ring sits half the size less 8 dp from the centre, so touches at radius r land on
        // the track.
        float r = 100 - 8 * app.getResources().getDisplayMetrics().density;
        // Down at the top, moves to the right and then the bottom, then lift. Progress follows the
        // clockwise angle from the top, 0, 25 and 50, each marked as from the user, between start
        // and stop.
        bar.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 100, 100 - r));
        bar.dispatchTouchEvent(event(0, MotionEvent.ACTION_MOVE, 100 + r, 100));
        bar.dispatchTouchEvent(event(0, MotionEvent.ACTION_MOVE, 100, 100 + r));
        bar.dispatchTouchEvent(event(0, MotionEvent.ACTION_UP, 100, 100 + r));
        assertEquals(Arrays.asList("start", "0u", "25u", "50u", "stop"), calls);
        // A touch at the centre is off the ring: it is not handled, adds no calls and leaves
        // progress at 50.
        assertFalse(bar.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 100, 100)));
        assertEquals(5, calls.size());
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void dragOnPlayerRingSeeksToThatShareOfTheSong() {
        playRow(10000, 0);
        click(R.id.relBottomPlayerBar);
        CircularSeekBar bar = player.seekbarProgress;
        // This uses the same ring radius as the widget test, taken from the measured player ring.
        float r = Math.min(bar.getWidth(), bar.getHeight()) / 2f - 8 * app.getResources().getDisplayMetrics().density;
        double a = Math.toRadians(144); // 40 % of a turn from the top
        // Screen y grows downward, so the point 144 degrees clockwise from the top has x offset
        // r·sin and y offset −r·cos.
        float x = bar.getWidth() / 2f + r * (float) Math.sin(a), y = bar.getHeight() / 2f - r * (float) Math.cos(a);
        assertTrue(StreamService.stream.getCurrentPosition() < 2000);
        touch(bar, x, y, x, y);
        int at = StreamService.stream.getCurrentPosition();
        // 40 % of 10000 ms is 4000; the upper bound allows for play during the touch's 800 ms of
        // frames and the service handling.
        assertTrue("at " + at, at >= 4000 && at <= 4900);
    }

    @Test
    public void swipeListenerTellsDirectionOfFling() {
        final List<String> got = new ArrayList<>();
        OnSwipeTouchListener listener = new OnSwipeTouchListener() {
            public boolean onSwipeLeft() { return got.add("left"); }
            public boolean onSwipeRight() { return got.add("right"); }
            public boolean onSwipeTop() { return got.add("top"); }
            public boolean onSwipeBottom() { return got.add("bottom"); }
        };
        // Each row is start x, start y, end x, end y. The moves are 200 left with 80 up, 200 right
        // with 80 down, 200 up with 80 left, and 200 down with 80 right, so the larger axis
        // decides the direction.
        float[][] flings = {{300, 300, 100, 220}, {100, 300, 300, 380}, {300, 300, 220, 100}, {300, 100, 380, 300}};
        for (float[] f : flings) {
            View v = new View(app);
            // The three events share down time 1000 and span 20 ms.
            listener.onTouch(v, MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, f[0], f[1], 0));
            listener.onTouch(v, MotionEvent.obtain(1000, 1010, MotionEvent.ACTION_MOVE, (f[0] + f[2]) / 2, (f[1] + f[3]) / 2, 0));
            listener.onTouch(v, MotionEvent.obtain(1000, 1020, MotionEvent.ACTION_UP, f[2], f[3], 0));
        }
        assertEquals(Arrays.asList("left", "right", "top", "bottom"), got);
    }

    @Test
    public void swipeOnFullPlayerPlaysNextAndPrevious() {
        playRow(60000, 1);
        click(R.id.relBottomPlayerBar);
        // Dragging right to left across the full player from B plays the next song, C, and
        // dragging left to right returns to B.
        touch(player.reltiveFullPlayer, 300, 30, 200, 30, 100, 30);
        assertEquals("C", playing());
        touch(player.reltiveFullPlayer, 100, 30, 200, 30, 300, 30);
        assertEquals("B", playing());
    }

    @Test
    public void songPopupPicksFromPlayList() {
        playRow(60000, 0);
        click(R.id.relBottomPlayerBar);
        click(R.id.imgPlaylist);
        PopupWindow popup = player.popupWindowSongs;
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView1);
        frames(list.getRootView(), 100);
        // Row 2 of the popup list is C; picking it plays C and dismisses the popup.
        tap(list.getChildAt(2));
        assertEquals("C", playing());
        assertFalse(popup.isShowing());
    }

    @Test
    public void searchAfterATapLeavesThePlayListWhole() {
        playRow(60000, 0);
        // A search typed after playback started must not shrink the play list, so next from A
        // still reaches B.
        player.onQueryTextChange("C");
        click(R.id.imgNextBottom);
        assertEquals("B", playing());
    }

    @Test
    public void unplayableSongStopsCleanly() {
        // Robolectric's media player throws for B's path, so tapping B fails when the song loads.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/music/B.mp3"), new IOException("unreadable"));
        playRow(60000, 1);
        assertNull(playing());
        assertEquals(StreamService.State.Stopped, StreamService.mState);
        // The failure shows a toast, restores the play icon and leaves the service stopped;
        // tapping A afterwards plays normally.
        assertEquals("Cannot play B", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btnplayselector, background(R.id.imgPlayBottom));
        tapRow(songs, 0);
        assertEquals("A", playing());
    }

    @Test
    public void stoppingServiceReleasesPlayerAndRemovesNotification() {
        playRow(60000, 0);
        playerCtl.pause().stop();
        services();
        // The media player reference is taken before destroy, so its state can be checked after
        // the static field is cleared.
        MediaPlayer mp = StreamService.stream;
        streamCtl.destroy();
        assertNull(StreamService.stream);
        // END is the state ShadowMediaPlayer enters once the player is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertEquals(0, notifications().size());
        assertEquals(StreamService.State.Stopped, StreamService.mState);
    }

    @Test
    public void notificationShowsSongAndFourActionsOnlyWhileFlagged() {
        playRow(60000, 0);
        // No notification is posted while the player activity is in front.
        assertEquals(0, notifications().size());
        StreamService.mShowingNotification = true;
        // With the flag set, an update posts one notification carrying the title, the artist and
        // four actions; clearing the flag and updating again removes it.
        command(StreamService.class, null, StreamService.ACTION_UPDATE_NOTIFICATION);
        Notification n = notifications().get(0);
        assertEquals("A", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(4, n.actions.length);
        StreamService.mShowingNotification = false;
        command(StreamService.class, null, StreamService.ACTION_UPDATE_NOTIFICATION);
        assertEquals(0, notifications().size());
    }

    @Test
    public void notificationServiceDrivesPlayer() {
        playRow(60000, 1);
        // Starting from B, next gives C, previous returns to B, and play/pause toggles between
        // paused and playing.
        command(NotificationService.class, NotificationService.ACTION_NEXT, null);
        assertEquals("C", playing());
        command(NotificationService.class, NotificationService.ACTION_PREVIOUS, null);
        assertEquals("B", playing());
        command(NotificationService.class, NotificationService.ACTION_PLAYPAUSE, null);
        assertEquals(StreamService.State.Paused, StreamService.mState);
        command(NotificationService.class, NotificationService.ACTION_PLAYPAUSE, null);
        assertEquals("B", playing());
        StreamService.mShowingNotification = true;
        Intent stop = new Intent(app, NotificationService.class).setAction(NotificationService.ACTION_STOP);
        // This start bypasses services(), so the stop request it makes stays recorded for the
        // assertion below instead of being consumed.
        Robolectric.buildService(NotificationService.class, stop).create().startCommand(0, 99);
        assertFalse(StreamService.mShowingNotification);
        assertEquals(StreamService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void leavingWhilePlayingShowsNotificationWhoseNextButtonWorks() throws Exception {
        playRow(60000, 0);
        // Stopping the activity while A plays posts the notification.
        playerCtl.pause().stop();
        services();
        Notification n = notifications().get(0);
        assertEquals("A", n.extras.getString(Notification.EXTRA_TITLE));
        // The action titled Next fires its pending intent, which services() then delivers.
        for (Notification.Action a : n.actions) if ("Next".equals(a.title.toString())) a.actionIntent.send();
        services();
        assertEquals("B", playing());
        // Bringing the player back to the front removes the notification.
        playerCtl.start().resume();
        services();
        assertEquals(0, notifications().size());
    }

    @Test
    public void ringingPausesAndCallEndResumes() {
        playRow(60000, 0);
        // Ringing pauses A, and the return to idle resumes it.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(playing());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("A", playing());
    }

    @Test
    public void callLeavesMusicPausedByUserAlone() {
        playRow(60000, 0);
        click(R.id.imgPlayBottom);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        // After a user pause, ringing does not set the call flag, so call end leaves the music
        // paused.
        assertFalse(CallReceiver.callRinging);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(playing());
        assertEquals(StreamService.State.Paused, StreamService.mState);
    }

    @Test
    public void shakeChangesSongOnlyWhenOnAndStrong() {
        playRow(60000, 1);
        Constant.setShakeOnOff(app, false);
        // With shake off, readings of 12, 1 and 12 change nothing.
        tilt(12);
        tilt(1);
        tilt(12);
        assertEquals("B", playing());
        Constant.setShakeOnOff(app, true);
        // With shake on, 2.5 is too weak to change the song.
        tilt(2.5f);
        assertEquals("B", playing());
        // A reading of 14 moves from B to A, and the following reading of 1 moves on to B.
        tilt(14);
        assertEquals("A", playing());
        tilt(1);
        assertEquals("B", playing());
    }

    @Test
    public void durationFormatsMinutesAndHours() {
        // Only whole seconds count, so 999 ms shows 00:00. Under an hour the output is two-digit
        // minutes and seconds; from an hour on, an unpadded hour is added, so 3725000 ms gives
        // 1:02:05.
        assertEquals("00:00", Constant.getTotleDuration(999));
        assertEquals("03:05", Constant.getTotleDuration(185000));
        assertEquals("59:59", Constant.getTotleDuration(3599000));
        assertEquals("1:00:00", Constant.getTotleDuration(3600000));
        assertEquals("1:02:05", Constant.getTotleDuration(3725000));
    }
}
