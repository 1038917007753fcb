/*
 * Runs the music player screen: a navigation drawer swaps library fragments into one container,
 * while a bottom bar and a slide-up full player show and control the current song. Playback runs
 * in StreamService; the activity picks an index into the shared Constant.PLAY_LIST, stores it in
 * the static play_position, and sets the static status to a command kind. setSongToPlayer then
 * loads that song's details, and playPuaseAudio sends the matching intent command to the service.
 * While the service plays, primarySeekBarProgressUpdater polls the shared player every 900 ms to
 * move the seek bar and times and, at the end of a track, picks the next song from the repeat mode
 * in Constant.repeateActiveState. Swipes on the full player and sideways shakes reuse playNext and
 * playPrevious, and the lifecycle methods tell the service whether to show its notification.
 */
package dwi.materialtools.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Receives its own button clicks, accelerometer readings and search text, and gets drawer choices
 * through the NavigationDrawerCallbacks methods.
 */
public class PlayerMainActivity extends ActionBarActivity implements NavigationDrawerCallbacks,View.OnClickListener,SensorEventListener ,SearchView.OnQueryTextListener{

	/**
	 * Static, so it is shared across instances of the activity; showFullPlayer and hideFullPlayer
	 * toggle its visibility and changeFragment sets its title.
	 */
	public static Toolbar mToolbar;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	DrawerLayout drawerLayout;
	/**
	 * Drawer position last passed to changeFragment. onBackPressed compares it with the visible
	 * fragment type: an AllMusicFragment shown while this is not 0, or an AlbumsFragment while
	 * this is not 2, is replaced by a parent list instead of leaving.
	 */
	int drawerposition;
	
	RelativeLayout relBottomPlayerBar;
	ImageView imgSongAlbumArtBottom,imgVisualization;
	TextView txtSongTitleBottom,txtSongArtistBottom;
	ImageView imgpreviousBottom,imgPlayBottom,imgNextBottom;
	
	/*	tools and images	*/
	int mediaFileLengthInMilliseconds;
	private MediaPlayer mSilentPlayer;
	/**
	 * Main-thread handler that reposts the progress updater; notification holds the last runnable
	 * posted to it.
	 */
	Handler handler = new Handler();
	Runnable notification;
	/**
	 * Values for status, read by playPuaseAudio to choose the intent command; they are compared
	 * with equals, so the text is what matters.
	 */
	String NEXT="next",PREVIOUS="previous",SPECIFIC="specific",PLAY_PAUSE="play_pause",PLAY_STOP="play_stop";
	/**
	 * Static, so the last chosen command kind outlives the activity; a value matching none of the
	 * constants falls to the final branch of playPuaseAudio, which sends ACTION_PLAY.
	 */
	static String status="";

	PopupWindow popupWindowSongs;

	// full player views
	RelativeLayout reltiveFullPlayer;
	TextView txtSongTitlePlayer,txtSongArtistPlayer;
	RippleView ripple_imgMoreApp,ripple_hidePlayer;
	CircularSeekBar seekbarProgress;
	TextView txtStartTime,txtEndTime,txtSwipText;
	ImageView  imgPlayOrder,imgpreviousFullplayer,imgPlayFullplayer,imgNextFullplayer,imgPlaylist;


	SharedPreferences pref;
	SharedPreferences.Editor edit;

	/**
	 * Static reference to the current activity, set in initializeView; playPuaseAudio starts the
	 * service through it and Picasso loads images through it.
	 */
	static PlayerMainActivity context;
	/**
	 * Index into Constant.PLAY_LIST of the current song, shared statically; it starts at 0, and
	 * the play methods write it before setSongToPlayer reads it.
	 */
	static int play_position;

	private  SensorManager mSensorManager;
	private  Sensor mAccelerometer;
	/**
	 * Accelerometer reading kept from the previous event; onSensorChanged measures each shake
	 * against it, and mInitialized stays false until the first reading is stored.
	 */
	private   float mLastX, mLastY, mLastZ;
	private   boolean mInitialized;
	/**
	 * Changes below this, in m/s², are treated as jitter and zeroed.
	 */
	private final float NOISE = 2.0f;

	InterstitialAd interstitial;
	LinearLayout  linearAdsBanner;


	private com.facebook.ads.InterstitialAd mFacebookAds;


	/**
	 * The no-title feature is requested before super.onCreate and setContentView, since window
	 * features must be set before content is added. Views are bound before the drawer is set up
	 * because setup needs drawerLayout, and the first fragment comes from the Const.INT_POSITION
	 * extra, defaulting to 0 (AllMusicFragment).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_main_activity);

		mToolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);



		initializeView();
		setListenerToView();

		// The drawer fragment comes from the framework FragmentManager, while the content
		// fragments use the support manager.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setup(R.id.navigation_drawer,drawerLayout, mToolbar);


		// Only the end of a drag seeks; intermediate progress events are ignored.
		seekbarProgress.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(CircularSeekBar seekBar) {
				System.out.println("onStopTrackingTouch:"+seekBar.getProgress());
				
				// Progress is a percentage, so the target time is length/100 times it in integer
				// maths: a 215,000 ms track dragged to 40 gives 2,150 × 40 = 86,000 ms. Seeking is
				// skipped when the service has no player.
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * seekBar.getProgress();
				if(StreamService.stream!=null)
				StreamService.stream.seekTo(playPositionInMillisecconds);
				
			}

			@Override
			public void onStartTrackingTouch(CircularSeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(CircularSeekBar circularSeekBar,
					int progress, boolean fromUser) {
				
			}
		});

		// A failure while opening the first destination is only logged, so the activity still
		// comes up.
		try{
			changeFragment(getIntent().getIntExtra(Const.INT_POSITION, 0));
		}catch (Exception e) {
			e.printStackTrace();
		}



		// Swipes on the full player change track: right plays the previous song, left the next,
		// and up or down are consumed without action.
		reltiveFullPlayer.setOnTouchListener(new OnSwipeTouchListener(){
			@Override
			public boolean onSwipeTop() {
				return true;
			}

			@Override
			public boolean onSwipeRight() {
				playPrevious();
				final Animation animationFadeIn =AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				final Animation animationFadeOut =AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
				// The song name fades in over the player; setSongDataToPlayer has already put the
				// new name in txtSwipText, and when the fade-in ends the view is hidden with the
				// fade-out animation.
				txtSwipText.setAnimation(animationFadeIn);
				txtSwipText.setVisibility(View.VISIBLE);
				animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						txtSwipText.setAnimation(animationFadeOut);
						txtSwipText.setVisibility(View.GONE);
						
					}
				});
				return true;
			}

			@Override
			public boolean onSwipeLeft() {
				playNext();
				final Animation animationFadeIn =AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				final Animation animationFadeOut =AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
				// Same fade-in, fade-out hint as the right swipe, showing the name of the song now
				// current.
				txtSwipText.setAnimation(animationFadeIn);
				txtSwipText.setVisibility(View.VISIBLE);
				animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						txtSwipText.setAnimation(animationFadeOut);
						txtSwipText.setVisibility(View.GONE);
						
					}
				});
				return true;
			}

			@Override
			public boolean onSwipeBottom() {
				return true;
			}

		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.player_main, menu);
	    
	    // Typing in the toolbar search view is routed to onQueryTextChange.
	    SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
	    searchView.setOnQueryTextListener(this);
	    return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onResume() {
		// Re-registers the shake listener that onPause drops.
		mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);	
		try{
			// The flag is cleared here and set to true in onStop and onBackPressed, each time
			// before an ACTION_UPDATE_NOTIFICATION command, so the service is told whether the
			// activity is in front. super.onResume runs on both paths.
			StreamService.mShowingNotification=false;
			Intent in = new Intent(this, StreamService.class);
			in.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
			startService(in);
		}catch(Exception ex){
			ex.printStackTrace();
			super.onResume();
			return;
		}
		super.onResume();
	}

	/**
	 * Both copies of each control, in the bottom bar and the full player, share onClick, which
	 * tells them apart by view id.
	 */
	private void setListenerToView() {

		relBottomPlayerBar.setOnClickListener(this);
		imgpreviousBottom.setOnClickListener(this);
		imgpreviousFullplayer.setOnClickListener(this);
		imgPlayBottom.setOnClickListener(this);
		imgPlayFullplayer.setOnClickListener(this);
		imgNextBottom.setOnClickListener(this);
		imgNextFullplayer.setOnClickListener(this);
		imgPlayOrder.setOnClickListener(this);
		imgPlaylist.setOnClickListener(this);
		ripple_imgMoreApp.setOnClickListener(this);

		// ripple_imgMoreApp does two things: onClick opens the store page at once, and once the
		// ripple completes the activity finishes.
		ripple_imgMoreApp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				finish();
			}
		});


		// The hide button acts only after its ripple animation completes.
		ripple_hidePlayer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				hideFullPlayer();
			}
		});
	}
	/* initialize views */
	void initializeView() {
		drawerLayout =(DrawerLayout) findViewById(R.id.drawer_layout);
		// Stores this instance in the static context before anything loads images or starts the
		// service through it.
		context=PlayerMainActivity.this;
		NotificationService.setContext(this);
		linearAdsBanner = (LinearLayout)findViewById(R.id.linearAdsBanner);

		// Sensor state is reset and the listener registered here as well as in onResume.
		mInitialized = false;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);	

		imgVisualization = (ImageView)findViewById(R.id.imgVisualization);
		initializeBottomBar();
		initializeFullPlayerView();
		
		addBannnerAds();
		
		// Shows the icon for the repeat mode kept in Constant, so it matches the mode when the
		// activity is recreated.
		if(Constant.repeateActiveState ==Constant.SHUFFLE)
			imgPlayOrder.setImageResource(R.drawable.shuffle);
		else if(Constant.repeateActiveState ==Constant.ORDER)
			imgPlayOrder.setImageResource(R.drawable.order);
		else if(Constant.repeateActiveState ==Constant.SINGLECYCLE)
			imgPlayOrder.setImageResource(R.drawable.singlecycle);
		else if(Constant.repeateActiveState ==Constant.LISTCYCLE)
			imgPlayOrder.setImageResource(R.drawable.list_cycle);


		// When play_position points into the list, both player views are filled from that song; if
		// the service is already playing, the buttons switch to pause and progress polling starts
		// again.
		if(play_position !=-1 && Constant.PLAY_LIST!=null && play_position < Constant.PLAY_LIST.size())
		{
			setSongDataToPlayer(Constant.PLAY_LIST.get(play_position));
			if(StreamService.stream!=null && StreamService.stream.isPlaying()) {
				toggleButtons(imgPlayBottom, StreamService.STOP);
				toggleButtons(imgPlayFullplayer,StreamService.STOP);
				
				try {
					primarySeekBarProgressUpdater();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
					
			}
		}

	}
	/* initialize bottom bar views */
	void initializeBottomBar(){

		relBottomPlayerBar = (RelativeLayout)findViewById(R.id.relBottomPlayerBar);
		imgSongAlbumArtBottom = (ImageView)findViewById(R.id.imgSongAlbumArtBottom);
		txtSongTitleBottom = (TextView)findViewById(R.id.txtSongTitleBottom);
		txtSongArtistBottom = (TextView)findViewById(R.id.txtSongArtistBottom);
		imgpreviousBottom = (ImageView)findViewById(R.id.imgpreviousBottom);
		imgPlayBottom = (ImageView)findViewById(R.id.imgPlayBottom);
		imgNextBottom = (ImageView)findViewById(R.id.imgNextBottom);

	}
	/* initialize views */
	void initializeFullPlayerView() {

		reltiveFullPlayer = (RelativeLayout)findViewById(R.id.reltiveFullPlayer);
		txtSongTitlePlayer = (TextView)findViewById(R.id.txtSongTitlePlayer);
		txtSongArtistPlayer = (TextView)findViewById(R.id.txtSongArtistPlayer);
		ripple_imgMoreApp= (RippleView)findViewById(R.id.ripple_imgMoreApp);
		ripple_hidePlayer= (RippleView)findViewById(R.id.ripple_hidePlayer);
		seekbarProgress  = (CircularSeekBar) findViewById(R.id.seekbarProgress);
		txtStartTime = (TextView)findViewById(R.id.txtStartTime);
		txtEndTime = (TextView)findViewById(R.id.txtEndTime);
		imgPlayOrder = (ImageView) findViewById(R.id.imgPlayOrder);
		imgpreviousFullplayer = (ImageView) findViewById(R.id.imgpreviousFullplayer);
		imgPlayFullplayer = (ImageView) findViewById(R.id.imgPlayFullplayer);
		imgNextFullplayer = (ImageView)findViewById(R.id.imgNextFullplayer);
		imgPlaylist = (ImageView)findViewById(R.id.imgPlaylist);
		txtSwipText = (TextView)findViewById(R.id.txtSwipText);
		
		txtSongTitlePlayer.setSelected(true);
		txtSongArtistPlayer.setSelected(true);
		txtSongTitleBottom.setSelected(true);
		txtSongArtistBottom.setSelected(true);

	}
	/*REPLACE FRAGMENT ACCORDING TO POSITION SELECTED ON DRAWER*/
	public void changeFragment(int position){
		// header stays empty for positions 7 and 8 and any unknown position, which clears the
		// toolbar title.
		String header = "";
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Back-stack entries are popped first so the new top-level fragment replaces a clean
		// container.
		clearBackstate();
		drawerposition=position;
		switch (position) {
		case 0 :
			header = getResources().getString(R.string.allSong);
			fragmentManager.beginTransaction().replace(R.id.container,new AllMusicFragment(),"AllMusicFragment").commit();
			// Opening all songs (0) and folders (3) also loads a Facebook interstitial, each with
			// its own ad id; settings (5) loads the Google one.
			loadFacebookInterstitialAd(getResources().getString(R.string.fb_intertatial_ads));// Fb full screen ads
			break;
		case 1 :
			header = getResources().getString(R.string.artist);
			fragmentManager.beginTransaction().replace(R.id.container, new ArtistFragment(),"ArtistFragment").commit();
			break;
		case 2 :
			header = getResources().getString(R.string.albums);
			fragmentManager.beginTransaction().replace(R.id.container, new AlbumsFragment(),"AlbumsFragment").commit();
			break;
		case 3 :
			header = getResources().getString(R.string.folder);
			fragmentManager.beginTransaction().replace(R.id.container, new FolderFragment(),"FolderFragment").commit();
			loadFacebookInterstitialAd(getResources().getString(R.string.fb_intertatial_ads2));// Fb full screen ads
			break;
		case 4 :
			header = getResources().getString(R.string.playlist);
			fragmentManager.beginTransaction().replace(R.id.container, new PlaylistFragment(),"PlaylistFragment").commit();
			break;
		case 5 :
			header = getResources().getString(R.string.setting);
			fragmentManager.beginTransaction().replace(R.id.container, new SettingFragment(),"SettingFragment").commit();
			try {
				loadFullScreenAds();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Positions 6 to 8 leave the container unchanged: 6 opens the developer page and 7 the
		// store page of this package through ACTION_VIEW, and 8 closes the activity.
		case 6:
			header = getResources().getString(R.string.more_app);
			Intent inMoreapp = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
			startActivity(inMoreapp);
			break;
		case 7:
			Intent rateus = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName()));
			startActivity(rateus);
			break;
		case 8:
			finish();
		break;
		}

		if(mToolbar!=null)
			mToolbar.setTitle(header);

	}
	/**
	 * Does nothing; drawer choices reach changeFragment through rippleComplete.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {

	}
	/*RESET ALL FRAGMENT         */
	public void clearBackstate(){
		// Asks for one pop per back-stack entry counted; failures are only logged.
		try {
			FragmentManager fm = getSupportFragmentManager();
			for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
				fm.popBackStack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * With no back-stack entries, Back first closes the full player, then climbs from nested song
	 * lists to a parent list, and otherwise leaves the activity; with entries, it closes the full
	 * player or pops one entry.
	 */
	@Override
	public void onBackPressed() {
		 System.out.println("Back stack Entry count "+getSupportFragmentManager().getBackStackEntryCount());
		
		if(getSupportFragmentManager().getBackStackEntryCount()==0)
		{
			
			if(reltiveFullPlayer.getVisibility()==View.VISIBLE)
			{
				hideFullPlayer();
			}
			else
			{
				Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
				// AllMusicFragment with drawerposition not 0 returns to AlbumsFragment, and
				// AlbumsFragment with drawerposition not 2 to ArtistFragment; at their own drawer
				// positions both fall through to leaving.
				if (f instanceof AllMusicFragment && drawerposition!=0 )
				{
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in,R.anim.back_slide_out).replace(R.id.container,new AlbumsFragment(),"AlbumsFragment").commit();
				}
				else if(f instanceof AlbumsFragment && drawerposition!=2 )
				{
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in,R.anim.back_slide_out).replace(R.id.container,new ArtistFragment(),"ArtistFragment").commit();
				}
				else if(f instanceof FolderMusicFragment )
				{
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in,R.anim.back_slide_out).replace(R.id.container,new FolderFragment(),"FolderFragment").commit();
				}
				else if(f instanceof PlaylistMusicFragment )
				{
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in,R.anim.back_slide_out).replace(R.id.container,new PlaylistFragment(),"PlaylistFragment").commit();
				}
				else if(f instanceof AddSongToPlaylistFragment )
				{
					// The playlist screen is rebuilt from Constant.playlistID, passed as the
					// playlistid argument.
					PlaylistMusicFragment frag = new PlaylistMusicFragment();
					Bundle b = new Bundle();
					b.putInt("playlistid", Constant.playlistID);
					frag.setArguments(b);
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in,R.anim.back_slide_out).replace(R.id.container,frag,"PlaylistMusicFragment").commit();
				}

				else if(StreamService.stream!=null && StreamService.stream.isPlaying() )
				{
					try{
						// Leaving while music plays sets the notification flag and sends
						// ACTION_UPDATE_NOTIFICATION before the normal back handling.
						StreamService.mShowingNotification=true;
						Intent in = new Intent(this, StreamService.class);
						in.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
						startService(in);
					}catch(Exception e){e.printStackTrace();}
					super.onBackPressed();
				}
				else
				{
					super.onBackPressed();
				}
			}
		}
		else
		{
			if(reltiveFullPlayer.getVisibility()==View.VISIBLE)
			{
				hideFullPlayer();
			}
			else
			{
				getSupportFragmentManager().popBackStack();
			}
		}
	}
	@Override
	protected void onStop() {
		
		// The flag is set and the update command sent only when the service is playing; a paused
		// or missing player gets nothing.
		if(StreamService.stream!=null && StreamService.stream.isPlaying())
		{
			try{
				StreamService.mShowingNotification=true;
				Intent in = new Intent(this, StreamService.class);
				in.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
				startService(in);
			}catch(Exception e){e.printStackTrace();}
		}
		
		
		super.onStop();
	}
	/**
	 * Returns null when the asset cannot be opened or BitmapFactory cannot decode it.
	 */
	public Bitmap getBitmapFromAsset(String filePath) {
		AssetManager assetManager = getAssets();

		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(filePath);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
		}

		return bitmap;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relBottomPlayerBar :
			showFullPlayer() ;
			break;
		case R.id.imgpreviousBottom:
		case R.id.imgpreviousFullplayer:
			playPrevious();
			break;

		case R.id.imgPlayBottom:
		case R.id.imgPlayFullplayer:

			// The play button sends ACTION_PAUSE when the service already holds the song at
			// play_position, matched by song id, and otherwise takes the stop-or-play path; an
			// out-of-range index or missing player also takes that path. Example: service on song
			// id 12 and play_position on id 12 gives PLAY_PAUSE.
			if(Constant.PLAY_LIST!=null && play_position>=0 && play_position<=Constant.PLAY_LIST.size()-1)
			{
				if(StreamService.stream!=null && StreamService.sItem!=null)
				{
					if(StreamService.sItem.getSongId() == Constant.PLAY_LIST.get(play_position).getSongId())
						status=PLAY_PAUSE;
					else
						status=PLAY_STOP;

				}else
					status=PLAY_STOP;
			}else
				status=PLAY_STOP;

			setSongToPlayer();
			
			if (StreamService.stream != null && StreamService.stream.isPlaying()) {
				
				
				
			}
			break;

		case R.id.imgNextBottom:
		case R.id.imgNextFullplayer:
			playNext();
			break;
		case R.id.ripple_imgMoreApp :
			Intent inMoreapp = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
			startActivity(inMoreapp);
			break;
		case R.id.imgPlayOrder :
			// Any other value leaves the mode and icon unchanged.
			switch (Constant.repeateActiveState) {
			// Each tap advances the cycle single cycle, order, shuffle, list cycle and back to
			// single cycle, updating the icon and naming the new mode in a toast.
			case Constant.SINGLECYCLE:
				Constant.repeateActiveState =Constant.ORDER;
				imgPlayOrder.setImageResource(R.drawable.order);
				showToast("Order");
				break;
			case Constant.ORDER:
				Constant.repeateActiveState =Constant.SHUFFLE;
				imgPlayOrder.setImageResource(R.drawable.shuffle);
				showToast("Shuffle");
				break;
			case Constant.SHUFFLE:
				Constant.repeateActiveState =Constant.LISTCYCLE;
				imgPlayOrder.setImageResource(R.drawable.list_cycle);
				showToast("List cycle");
				break;
			case Constant.LISTCYCLE:
				Constant.repeateActiveState =Constant.SINGLECYCLE;
				imgPlayOrder.setImageResource(R.drawable.singlecycle);
				showToast("Single cycle");
				break;
			}


			break;
		case R.id.imgPlaylist :

			// A fresh popup is built each time, so its list and highlight reflect the current
			// playlist and play_position.
			popupWindowSongs = popupWindowSongs();
			popupWindowSongs.showAsDropDown(v, -5, 0);

			break;
		}

	}
	void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	/*SLIDE FULL PLAYER LAYOUT FROM BOTTOM TO TOP */
	void showFullPlayer() {

		// The toolbar hides and the drawer is locked closed while the full player is up; the
		// slide-in runs only if the player was not already visible.
		mToolbar.setVisibility(View.GONE);
		if(reltiveFullPlayer.getVisibility()!=View.VISIBLE)
		{
			Animation	slid_top= AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
			reltiveFullPlayer.setVisibility(View.VISIBLE);
			reltiveFullPlayer.setAnimation(slid_top);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}
	/*SLIDE FULL PLAYER LAYOUT FROM TOP TO BOTTOM */
	void hideFullPlayer(){
		// Undoes showFullPlayer without checking visibility, so it can be called when already
		// hidden, and also dismisses the song popup that imgPlaylist opens.
		mToolbar.setVisibility(View.VISIBLE);

		Animation	slid_bottom= AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		reltiveFullPlayer.setVisibility(View.GONE);
		reltiveFullPlayer.setAnimation(slid_bottom);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

		if(popupWindowSongs!=null && popupWindowSongs.isShowing())
			popupWindowSongs.dismiss();

	}
	/* Change Play Pause Button on bottom or full by SeekBar progress*/
	public void primarySeekBarProgressUpdater()throws Exception {
		
		// Runs on the main thread: each call refreshes the times and seek bar, reacts to the end
		// of a track, and reposts itself after 900 ms while the player is playing, so one call
		// keeps the polling going.
		if(StreamService.stream!=null)
		{
			// The empty if takes the next if as its body, so the duration is re-read only when no
			// positive length is cached and the player is playing.
			if(mediaFileLengthInMilliseconds <=0)
				
			if(StreamService.stream.isPlaying())
				mediaFileLengthInMilliseconds =  StreamService.stream.getDuration();
			
			// Progress is a percentage of the cached length: 60,000 ms played of 240,000 ms gives
			// 25.
			int progUpdate =0;
			if(StreamService.stream!=null)
				progUpdate =(int)(((float)StreamService.stream.getCurrentPosition()/mediaFileLengthInMilliseconds)*100);
			
			txtEndTime.setText(Constant.getTotleDuration(mediaFileLengthInMilliseconds));
			txtStartTime.setText(Constant.getTotleDuration(StreamService.stream.getCurrentPosition()));

			int currentPosi = StreamService.stream.getCurrentPosition();
			// A position within 5 ms of the cached length counts as the end of the track; the next
			// song is then picked from the repeat mode.
			if (currentPosi> mediaFileLengthInMilliseconds-5) {
				
				toggleButtons(imgPlayBottom, StreamService.PLAY);
				toggleButtons(imgPlayFullplayer,StreamService.PLAY);

				// Shuffle draws from 1 to the list size, so with 5 songs it picks 1 to 5; a size
				// of 0 is raised to 1 so nextInt gets a positive bound, and setSongToPlayer moves
				// an index past the end back to 0.
				if (Constant.repeateActiveState == Constant.SHUFFLE) {
					Random random = new Random();
					int sizeSong = Constant.PLAY_LIST.size();
					if(sizeSong <=0)
						sizeSong=1;
					int randomNumber = random.nextInt(sizeSong)+1;
					playSpecific(randomNumber);
				}
				else if (Constant.repeateActiveState == Constant.LISTCYCLE) {
					// List cycle wraps from the last song to the first. The next song is picked as a
					// specific one, since playNext sends no command once the song has ended.
					if (play_position == Constant.PLAY_LIST.size() - 1) {
						play_position = 0;
						playSpecific(play_position);
					} else {
						playSpecific(play_position + 1);
					}
				}
				else if (Constant.repeateActiveState == Constant.SINGLECYCLE) {
					// Single cycle replays the same index.
					playSpecific(play_position);
				}
				else if (play_position < Constant.PLAY_LIST.size() - 1) {
					// Order mode stops at the last song: no further song is started.
					playSpecific(play_position + 1);
				}
			}
			
				// The seek bar moves on every call, after any change of song.
				seekbarProgress.setProgress(progUpdate);
			
			
			if(StreamService.stream.isPlaying()){
				toggleButtons(imgPlayBottom, StreamService.STOP);
				toggleButtons(imgPlayFullplayer,StreamService.STOP);
				// A new runnable is posted on each call, so while playing this repeats about every
				// 900 ms.
				notification = new Runnable() {
					@Override
					public void run() {
						try {
							primarySeekBarProgressUpdater();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				handler.postDelayed(notification,900);
			}
			else
			{
				// When playback has stopped and the service is not just paused, progress resets to
				// 0 and both buttons show play; a pause leaves the bar where it is.
				if (StreamService.mState != StreamService.State.Paused) {
					seekbarProgress.setProgress(0);
					toggleButtons(imgPlayBottom, StreamService.PLAY);
					toggleButtons(imgPlayFullplayer,StreamService.PLAY);
				}
			}
		}
	}

	/**
	 * Matches by reference against StreamService's status strings: PLAY shows the play drawable,
	 * STOP and PAUSE both show the pause drawable, and other strings or a null view change
	 * nothing.
	 */
	public void toggleButtons(ImageView controlButton, String status) {
		if (controlButton != null) {
			if (status == StreamService.PLAY) {
				controlButton.setBackgroundResource(R.drawable.btnplayselector);
			} else if (status == StreamService.STOP) {
				controlButton.setBackgroundResource(R.drawable.btnpauseselector);
			} else if (status == StreamService.PAUSE) {
				controlButton.setBackgroundResource(R.drawable.btnpauseselector);
			}
		}
	}
	public void playSpecific(int pos) {
		// State is set to Retrieving and status to SPECIFIC, so playPuaseAudio sends ACTION_NEXT
		// whether or not the player is playing.
		StreamService.mState = StreamService.State.Retrieving;
		status=SPECIFIC;
		play_position =pos;
		setSongToPlayer();
	}
	public void playNext(){

		// Nothing happens without a playlist or when play_position is already past its end.
		if(Constant.PLAY_LIST!=null && play_position <Constant.PLAY_LIST.size() )
		{
			// Shuffle uses the same 1-to-size draw as the end-of-track path; a draw equal to the
			// size is moved to 0 by setSongToPlayer.
			if (Constant.repeateActiveState == Constant.SHUFFLE) {
				Random random = new Random();
				
				int sizeSong = Constant.PLAY_LIST.size();
				if(sizeSong <=0)
					sizeSong=1;
				
				int randomNumber = random.nextInt(sizeSong)+1;
				play_position =randomNumber;
			} 
			else
			{
				// In the other modes the last song is the end: playNext returns unchanged, even in
				// list cycle, whose wrap is done by primarySeekBarProgressUpdater.
				if(play_position == Constant.PLAY_LIST.size()-1)
					return;
				else
					play_position++;
			}

			// status NEXT makes playPuaseAudio send ACTION_NEXT only while the player is playing;
			// otherwise only the shown song and the service's item change.
			StreamService.mState = StreamService.State.Retrieving;
			status=NEXT;
			setSongToPlayer();
		}
	}
	public void setSongDataToPlayer(SongModel sitem){
		
		// A null song is logged and ignored, leaving the views unchanged.
		if(sitem==null)
		{
			System.out.println("Song Item is Null setSongDataToPlayer");
			return;
		}
		
		System.out.println("Song Item"+sitem.getSongUrl());
		txtSongTitleBottom.setText(sitem.getSongName());
		txtSongArtistBottom.setText(sitem.getSongArtistName());
		
		txtSongTitlePlayer.setText(sitem.getSongName());
		txtSongArtistPlayer.setText(sitem.getSongArtistName());
		txtSwipText.setText(sitem.getSongName());
		
		// An empty image URL loads the bundled icons; otherwise the URL is loaded with those icons
		// as error fallbacks. getImageUrl is expected to return non-null.
		if(sitem.getImageUrl().equals("")){
			Picasso.with(context).load(R.drawable.music_icon).error(R.drawable.music_icon).into(imgSongAlbumArtBottom);
			Picasso.with(context).load(R.drawable.blank_art).error(R.drawable.blank_art).into(imgVisualization);
		}
		else
		{
			Picasso.with(context).load(sitem.getImageUrl()).error(R.drawable.music_icon).into(imgSongAlbumArtBottom);
			Picasso.with(context).load(sitem.getImageUrl()).error(R.drawable.blank_art).into(imgVisualization);
		}	
		
		
		// The song is handed to StreamService after the views are filled and before
		// setSongToPlayer sends any command.
		StreamService.setSongItem(sitem,context );

	}
	void setSongToPlayer(){
		
		// An empty or missing playlist makes this a no-op.
		if(Constant.PLAY_LIST!=null && Constant.PLAY_LIST.size()>0){

			// An out-of-range index restarts from 0, except in single cycle, where nothing is
			// played. Example: play_position 5 on a 5-song list becomes 0.
			if(play_position <0 || play_position >=Constant.PLAY_LIST.size() )
			{
				if (Constant.repeateActiveState == Constant.SINGLECYCLE) {
					return;
				}
				else{
						play_position=0;
				}
			}

			System.out.println("SIZE OF PLAY LIST :"+Constant.PLAY_LIST.size());
			SongModel songItem = Constant.PLAY_LIST.get(play_position);
			setSongDataToPlayer(songItem);
			playPuaseAudio();

		}
	}
	public void playPrevious(){

		// At index 0 there is no wrap: the call does nothing, whatever the repeat mode.
		if (play_position > 0) {
			play_position=play_position-1;
			status=PREVIOUS;
			StreamService.mState = StreamService.State.Retrieving;
			setSongToPlayer();
		}
	}

	void playPuaseAudio() {

		System.out.println("Play Status "+status);
		// Maps status to one intent command: PLAY_STOP stops a playing player or starts one,
		// PLAY_PAUSE sends ACTION_PAUSE, NEXT and PREVIOUS send ACTION_NEXT only while playing,
		// SPECIFIC always sends ACTION_NEXT, and anything else sends ACTION_PLAY.
		if(status.equals(PLAY_STOP))
		{
			if(StreamService.stream!=null && StreamService.stream.isPlaying())
			{
				Intent in = new Intent(this, StreamService.class);
				in.putExtra("cmd", StreamService.ACTION_STOP);
				context.startService(in);		
			}
			else
			{
				Intent in1 = new Intent(this, StreamService.class);
				in1.putExtra("cmd", StreamService.ACTION_PLAY);
				context.startService(in1);	
			}

		}
		else if(status.equals(PLAY_PAUSE))
		{
			Intent in = new Intent(this, StreamService.class);
			in.putExtra("cmd", StreamService.ACTION_PAUSE);
			context.startService(in);
		}
		else if(status.equals(NEXT)||  status.equals(PREVIOUS))
		{
			
			// PREVIOUS shares ACTION_NEXT with NEXT; the command carries no index, and the chosen
			// song was already passed by setSongDataToPlayer.
			if(StreamService.stream!=null && StreamService.stream.isPlaying())
			{
				Intent in = new Intent(this, StreamService.class);
				in.putExtra("cmd", StreamService.ACTION_NEXT);
				context.startService(in);
				System.out.println("Next Previous Specific");
				
			}
		}
		else if(status.equals(SPECIFIC))
		{
			Intent in = new Intent(this, StreamService.class);
			in.putExtra("cmd", StreamService.ACTION_NEXT);
			context.startService(in);
			System.out.println("Play Specific");
			
		}
		else
		{
			Intent in1 = new Intent(this, StreamService.class);
			in1.putExtra("cmd", StreamService.ACTION_PLAY);
			context.startService(in1);	
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Shake detection stops while the activity is paused.
		mSensorManager.unregisterListener(this);	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/*LIST POPUP CURRENT PLAYING SONG OR SELECT SPECIFIC SONG.*/
	public PopupWindow popupWindowSongs() {

		// Inflated with a null parent because the popup window becomes its container.
		View layout = LayoutInflater.from(this).inflate(R.layout.popup_window_listview,null);

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);

		// the drop down list is a list view
		ListView listViewSongs = (ListView) layout.findViewById(R.id.listView1);

		// set our adapter and pass our pop up window contents

		String[] listPopup=    new String[Constant.PLAY_LIST.size()];
		// Song names are copied in list order, so a row position equals the playlist index;
		// Constant.PLAY_LIST must not be null here.
		for (int i = 0; i < Constant.PLAY_LIST.size(); i++) {
			listPopup[i]=Constant.PLAY_LIST.get(i).getSongName();
		}

		listViewSongs.setAdapter(songsAdapter(listPopup));

		// Scrolls to the current song when play_position is in range.
		if(play_position>=0 && play_position <Constant.PLAY_LIST.size() )
		{
			listViewSongs.setSelection(play_position);
			listViewSongs.setSelected(true);
		}

		listViewSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(popupWindowSongs!=null && popupWindowSongs.isShowing())
					popupWindowSongs.dismiss();
				// Picking a row dismisses the popup and plays that index as a SPECIFIC song.
				play_position=position;
				status=SPECIFIC;
				setSongToPlayer();
			}
		});
		// some other visual settings
		popupWindow.setFocusable(true);
		popupWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.twozerozero));
		popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.threetwozero));

		// set the list view as pop up window content
		popupWindow.setContentView(layout);
		return popupWindow;
	}
	/*ADAPTER TO CURRENT POSITION OF POPUP LIST  */
	private ArrayAdapter<String> songsAdapter(String[] songNames) {

		// Each row is a new TextView rather than the layout passed to ArrayAdapter, so convertView
		// is not reused.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, songNames) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				String text = getItem(position);

				TextView listItem = new TextView(PlayerMainActivity.this);
				listItem.setText(text);
				listItem.setTag(Integer.valueOf(position));
				listItem.setTextSize(12);
				listItem.setSingleLine();
				listItem.setPadding(10, 10, 10, 10);
				listItem.setTextColor(Color.WHITE);

				// The row at play_position gets a fixed highlight background and black text; the
				// others are white on the default background.
				if(play_position>=0 && play_position <Constant.PLAY_LIST.size() )
				{
					if(play_position==position)
					{
						listItem.setBackgroundColor(Color.parseColor("#c4c4c4"));
						listItem.setTextColor(Color.BLACK);
					}
				}
				return listItem;
			}
		};

		return adapter;
	}
	/*SENSOR METHOD CALL WHEN DEVICE IS MOVED*/
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Values 0, 1 and 2 are the x, y and z acceleration.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first event only sets the baseline.
		if (!mInitialized) {

			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		} else {

			float deltaX = Math.abs(mLastX - x);
			float deltaY = Math.abs(mLastY - y);
			float deltaZ = Math.abs(mLastZ - z);

			// Changes under NOISE on x and y are zeroed, so small tremors cannot decide the
			// direction test below.
			if (deltaX < NOISE)
				deltaX = 0.0f;
			if (deltaY < NOISE)
				deltaY = 0.0f;

			// Shake control applies only while Constant.getShakeOnOff is on, and the baseline
			// moves only then too, so readings taken while it is off are not stored.
			if(Constant.getShakeOnOff(this)){

				// A mainly sideways change of more than 10 m/s² changes track: x falling from 3 to
				// -9 (difference 12) plays the next song, and x rising by more than 10 plays the
				// previous one.
				if(deltaX > deltaY){
					if((mLastX - x)>10){
						playNext();
						final Animation animationFadeIn =AnimationUtils.loadAnimation(this, R.anim.fadein);
						final Animation animationFadeOut =AnimationUtils.loadAnimation(this, R.anim.fadeout);
						txtSwipText.setAnimation(animationFadeIn);
						txtSwipText.setVisibility(View.VISIBLE);
						animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								txtSwipText.setAnimation(animationFadeOut);
								txtSwipText.setVisibility(View.GONE);
								
							}
						});

					}
					else if((mLastX - x)<-10){
						playPrevious();
						final Animation animationFadeIn =AnimationUtils.loadAnimation(this, R.anim.fadein);
						final Animation animationFadeOut =AnimationUtils.loadAnimation(this, R.anim.fadeout);
						txtSwipText.setAnimation(animationFadeIn);
						txtSwipText.setVisibility(View.VISIBLE);
						animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								txtSwipText.setAnimation(animationFadeOut);
								txtSwipText.setVisibility(View.GONE);
								
							}
						});

					}
				}
				mLastX = x;
				mLastY = y;
				mLastZ = z;
			}
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	//Call on drawer option selected
	@Override
	public void rippleComplete(int position) {
		
		// Drawer taps arrive here with the chosen position; errors from changeFragment are only
		// logged.
		try {
			changeFragment(position);	// position of the selected drawer option
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	// Search query listener, forwards the text to the visible fragment
	@Override
	public boolean onQueryTextChange(String query) {

		// The query goes to whichever fragment is in the container if it is one of the searchable
		// types; returning false leaves the search view to its default handling.
		Fragment  f = getSupportFragmentManager().findFragmentById(R.id.container);
		if(f instanceof AllMusicFragment)
		{
			((AllMusicFragment)f).setSearchText(query);
		}
		else if(f instanceof AlbumsFragment)
		{
			((AlbumsFragment)f).setSearchText(query);
		}
		else if(f instanceof ArtistFragment)
		{
			((ArtistFragment)f).setSearchText(query);
		}
		else if(f instanceof FolderMusicFragment)
		{
			((FolderMusicFragment)f).setSearchText(query);
		}
		else if(f instanceof FolderFragment)
		{
			((FolderFragment)f).setSearchText(query);
		}
		else if(f instanceof PlaylistFragment)
		{
			((PlaylistFragment)f).setSearchText(query);
		}
		else if(f instanceof PlaylistMusicFragment)
		{
			((PlaylistMusicFragment)f).setSearchText(query);
		}
		
		return false;
	}

	/**
	 * Submission is left to the default handling; filtering happens as the text changes.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {

		return false;
	}
	
	//Initialize banner ads
	void addBannnerAds() {
		LinearLayout linearAdsBanner = (LinearLayout) findViewById(R.id.linearAdsBanner);

		// Offline, the banner area is hidden and no ad is requested.
		if (new ConnectionDetector(this).isConnectingToInternet()) {
			linearAdsBanner.setVisibility(View.VISIBLE);
		} else {
			linearAdsBanner.setVisibility(View.GONE);
			return;
		}

		// An AdView is added only to an empty container, so repeated calls do not stack banners.
		if (linearAdsBanner.getChildCount() <= 0) {
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(getResources().getString(R.string.ads_banner_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			linearAdsBanner.addView(mAdView);
			mAdView.loadAd(adRequest);
		}

	}
	
	// Fb ads to loads at this time
	private void loadFacebookInterstitialAd(String adId) {
		
		
		Const.setFacebookTest();
		// Each call creates a new interstitial in mFacebookAds, replacing the previous one, and
		// shows it as soon as it loads; load errors are ignored.
		mFacebookAds = new com.facebook.ads.InterstitialAd(this, adId);
		mFacebookAds.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				mFacebookAds.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}
		});
		mFacebookAds.loadAd();
	}
	
	// Load ads 
	void loadFullScreenAds()throws Exception {

		try{
			pref = getSharedPreferences("JsonData", MODE_PRIVATE);
			edit = pref.edit();
			// The full-screen ad is requested only while the JsonData preference ads1 holds the
			// text ads1; once an ad is shown the value is changed, so later calls skip the
			// request.
			if(pref.getString("ads1", "").equals("ads1"))
			{
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(getResources().getString(R.string.ads_fullScreen_id));
				AdRequest  adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(Const.GOOGLE_TEST_DEVICE).build();
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						super.onAdClosed();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						interstitial.show();
						pref = getSharedPreferences("JsonData", MODE_PRIVATE);
						edit = pref.edit();
						edit.putString("ads1", "ads11");
						edit.commit();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

				});
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	
	
	
}
