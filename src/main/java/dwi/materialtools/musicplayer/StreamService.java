/*
 * Plays one song at a time through a static MediaPlayer and reports its state to the player
 * activity. Callers first pass the song and the activity with setSongItem, then start the service
 * with a command under the "cmd" extra. Play and next prepare the song asynchronously; onPrepared
 * starts it, gives the activity its length and starts the progress updates. Pause toggles between
 * paused and playing, and each update command rebuilds or removes the notification according to
 * mShowingNotification.
 */
package dwi.materialtools.musicplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Plays sItem with one shared MediaPlayer, driven by the commands sent under the "cmd" extra, and
 * shows the playing notification while mShowingNotification is set.
 */
public class StreamService extends Service implements MediaPlayer.OnPreparedListener {

	public static final String ACTION_PLAY = "dwi.materialtools.musicplayer.action.PLAY",
			ACTION_NEXT = "dwi.materialtools.musicplayer.action.NEXT",
			ACTION_PAUSE = "dwi.materialtools.musicplayer.action.PAUSE",
			ACTION_STOP = "dwi.materialtools.musicplayer.action.STOP",
			ACTION_UPDATE_NOTIFICATION = "dwi.materialtools.musicplayer.action.UPDATE_NOTIFICATION";
	/**
	 * Button states for PlayerMainActivity.toggleButtons, which compares them by reference.
	 */
	public static final String PLAY = "play", STOP = "stop", PAUSE = "pause";
	static final int NOTIFICATION_ID = 1;
	static final String CHANNEL_ID = "music";

	enum State {
		Retrieving, Preparing, Playing, Paused, Stopped
	}

	/**
	 * Shared statically; onDestroy releases it and sets it to null, and playSong makes a new one
	 * when it is null.
	 */
	public static MediaPlayer stream;
	static SongModel sItem;
	static State mState = State.Stopped;
	static boolean mShowingNotification;
	static PlayerMainActivity mActivity;

	/**
	 * The next command plays this item; the player activity hears of its length and progress.
	 */
	public static void setSongItem(SongModel item, Context context) {
		sItem = item;
		// The context must be a PlayerMainActivity, or this cast throws ClassCastException.
		mActivity = (PlayerMainActivity) context;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown command does nothing. START_NOT_STICKY means the system does
		// not restart the service with a null intent after killing it.
		String cmd = intent == null ? null : intent.getStringExtra("cmd");
		// Next is handled like play and plays whatever sItem holds, so the caller has to set the
		// next song first.
		if (ACTION_PLAY.equals(cmd) || ACTION_NEXT.equals(cmd)) {
			playSong();
		} else if (ACTION_PAUSE.equals(cmd) && stream != null) {
			if (stream.isPlaying()) {
				stream.pause();
				mState = State.Paused;
				showButtons(PLAY);
			} else if (mState == State.Paused) {
				stream.start();
				mState = State.Playing;
				showButtons(PAUSE);
				startProgressUpdater();
			} else {
				// Reached when the player is stopped or still preparing; the song starts again
				// from the beginning.
				playSong();
			}
		} else if (ACTION_STOP.equals(cmd) && stream != null) {
			// A stopped player cannot start directly; the next play goes through playSong, whose
			// reset makes the player usable again.
			stream.stop();
			mState = State.Stopped;
			showButtons(PLAY);
		} else if (ACTION_UPDATE_NOTIFICATION.equals(cmd)) {
			updateNotification();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Stops what plays and prepares sItem from its start; a song that cannot be read is stopped.
	 */
	void playSong() {
		if (sItem == null)
			return;
		if (stream == null) {
			stream = new MediaPlayer();
			stream.setOnPreparedListener(this);
		}
		// reset returns the player to the idle state from any state, and only idle accepts a new
		// data source.
		stream.reset();
		try {
			stream.setDataSource(sItem.getSongUrl());
			mState = State.Preparing;
			// Preparation runs in the background, and onPrepared starts playback when it ends.
			stream.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stream.reset();
			mState = State.Stopped;
			showButtons(PLAY);
			Toast.makeText(this, "Cannot play " + sItem.getSongName(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		mState = State.Playing;
		// The length is stored before the updater starts.
		if (mActivity != null)
			mActivity.mediaFileLengthInMilliseconds = mp.getDuration();
		startProgressUpdater();
		updateNotification();
	}

	/**
	 * Runs one chain of the activity's progress updater, dropping any chain already posted.
	 */
	void startProgressUpdater() {
		if (mActivity == null)
			return;
		// A null token clears every callback and message on the activity's handler, not only the
		// updater's, so an earlier chain is not left running beside the new one.
		mActivity.handler.removeCallbacksAndMessages(null);
		try {
			mActivity.primarySeekBarProgressUpdater();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showButtons(String status) {
		if (mActivity != null) {
			mActivity.toggleButtons(mActivity.imgPlayBottom, status);
			mActivity.toggleButtons(mActivity.imgPlayFullplayer, status);
		}
	}

	void updateNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending an update command after the flag is turned off removes the notification.
		if (!mShowingNotification || sItem == null) {
			manager.cancel(NOTIFICATION_ID);
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does not add a second one, so repeating this
			// on each update is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.music_icon)
				.setContentTitle(sItem.getSongName())
				.setContentText(sItem.getSongArtistName())
				.addAction(R.drawable.btnplayselector, "Play/Pause", buttonIntent(NotificationService.ACTION_PLAYPAUSE))
				.addAction(R.drawable.prev, "Previous", buttonIntent(NotificationService.ACTION_PREVIOUS))
				.addAction(R.drawable.next, "Next", buttonIntent(NotificationService.ACTION_NEXT))
				.addAction(R.drawable.hide_player, "Stop", buttonIntent(NotificationService.ACTION_STOP));
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	PendingIntent buttonIntent(String action) {
		Intent intent = new Intent(this, NotificationService.class).setAction(action);
		// All four buttons use request code 0, but their intents differ in action, so each button
		// gets its own PendingIntent.
		return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onDestroy() {
		if (stream != null) {
			stream.release();
			// Nulling the field makes the next playSong build a new player instead of using the
			// released one.
			stream = null;
		}
		mState = State.Stopped;
		showButtons(PLAY);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}
}
