/*
 * Turns notification action intents into calls on the PlayerMainActivity registered through
 * setContext. The service never binds. onStartCommand dispatches on the action string to play or
 * pause, stop, previous or next. It reads shared static state from Constant.PLAY_LIST and
 * StreamService. Until setContext has run, every intent is ignored.
 */
package dwi.materialtools.musicplayer;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {

    static PlayerMainActivity playerMainActivity;
    /**
     * These action strings must match the actions set on the notification's intents, because
     * dispatch compares them with equals.
     */
    static String ACTION_PLAYPAUSE = "dwi.materialtools.musicplayer.action.play_pause",
            ACTION_STOP = "dwi.materialtools.musicplayer.action.stop",
            ACTION_PREVIOUS = "dwi.materialtools.musicplayer.action.previous",
            ACTION_NEXT = "dwi.materialtools.musicplayer.action.next";

    public NotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && playerMainActivity != null) {
                // An intent with no action throws here, and the catch below swallows it.
                if (intent.getAction().equals(ACTION_PLAYPAUSE)) {

                    // play_position must lie in 0..size-1; for a list of three songs, only 0, 1
                    // and 2 pass.
                    if (Constant.PLAY_LIST != null && playerMainActivity.play_position >= 0 && playerMainActivity.play_position <= Constant.PLAY_LIST.size() - 1) {

                        if (StreamService.stream != null && StreamService.sItem != null) {
                            // PLAY_PAUSE is chosen only when the streaming item is the song at
                            // play_position; otherwise PLAY_STOP is chosen, and setSongToPlayer
                            // acts on that status.
                            if (StreamService.sItem.getSongId() == Constant.PLAY_LIST.get(playerMainActivity.play_position).getSongId()) {
                                playerMainActivity.status = playerMainActivity.PLAY_PAUSE;
                            } else {
                                playerMainActivity.status = playerMainActivity.PLAY_STOP;
                            }
                        } else {
                            playerMainActivity.status = playerMainActivity.PLAY_STOP;
                        }
                    } else {
                        playerMainActivity.status = playerMainActivity.PLAY_STOP;
                    }


                    playerMainActivity.setSongToPlayer();

                } else if (intent.getAction().equals(ACTION_STOP)) {

                    // The flag is cleared before StreamService is stopped.
                    StreamService.mShowingNotification = false;
                    stopService(new Intent(this, StreamService.class));
                } else if (intent.getAction().equals(ACTION_PREVIOUS)) {
                    playerMainActivity.playPrevious();
                } else if (intent.getAction().equals(ACTION_NEXT)) {
                    playerMainActivity.playNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // START_STICKY lets the system recreate the service after it is killed; a restart may pass
        // a null intent, which the null check skips.
        return START_STICKY;
    }

    public static void setContext(Activity act) {
        playerMainActivity = (PlayerMainActivity) act;
    }
}
