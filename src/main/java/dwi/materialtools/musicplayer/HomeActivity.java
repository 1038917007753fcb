/*
 * Home screen that opens PlayerMainActivity at a tab index chosen by six buttons, reports this
 * app's install once to a remote endpoint, shows a native ad and lists up to four other apps in a
 * horizontal RecyclerView. The install report is gated by the "uname" key in the "JsonData"
 * preferences, which is written only after a confirmed success, so it is retried on each onCreate
 * until the server accepts it. The static mAppList is the state the pieces share: the getMoreApps
 * callback fills it, then MoreAppAdapter and the item click listener both index into it by
 * position. The ad and the app list load asynchronously and fill their views only when their
 * callbacks arrive.
 */
package dwi.materialtools.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{


    private static Context context;

    // Button object
    private Button btnAllSong, btnAlbum, btnArtist,btnPlayList, btnFolder, btnSettings;

    // Facebook Ads
    private NativeAd nativeAd;
    /**
     * Inflated anew on each onAdLoaded and added to nativeAdContainer.
     */
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;
    /**
     * Created once; the null check in onAdLoaded keeps a second ad load from adding another
     * AdChoices view.
     */
    private AdChoicesView adChoicesView;

    // SharedPreferences
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Static, so the list outlives this activity instance; each successful fetch clears it and
     * refills it with at most four entries.
     */
    public static ArrayList<MoreAppsModel> mAppList = new ArrayList<>();
    private RecyclerView moreAppGrid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        btnAllSong   = (Button) findViewById(R.id.btnAllSong);
        btnAlbum    = (Button) findViewById(R.id.btnAlbum);
        btnArtist = (Button) findViewById(R.id.btnArtists);
        btnPlayList = (Button) findViewById(R.id.btnPlayList);
        btnFolder   = (Button) findViewById(R.id.btnFolder);
        btnSettings = (Button) findViewById(R.id.btnSettings);

        moreAppGrid = (RecyclerView) findViewById(R.id.moreAppGrid);
        moreAppGrid.addItemDecoration(new MarginDecoration(this));
        moreAppGrid.setHasFixedSize(true);

        // Horizontal, non-reversed layout, so the app entries scroll sideways in a single row.
        moreAppGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        moreAppGrid.addOnItemTouchListener(new RecyclerItemClickListener(this, moreAppGrid, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same mAppList the adapter binds from, so the tapped row
                // and the opened URL match.
                Intent inMoreapp = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppList.get(position).getUrl()));
                startActivity(inMoreapp);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // This preferences file holds the install-report flag that is read below.
        pref = getSharedPreferences("JsonData", MODE_PRIVATE);
        edit = pref.edit();

        // commit writes synchronously on the main thread, and it runs again on every onCreate.
        edit.putString("ads1", "ads1");
        edit.commit();

        // The empty default means no report has been confirmed yet; only the success path in
        // postAppInstallCount stores a value here.
        String app_install = pref.getString("uname", "");
        if(app_install.equals("")) {
            ConnectionDetector cd = new ConnectionDetector(this);
            // When offline, nothing is sent, and the check runs again on the next onCreate.
            if (cd.isConnectingToInternet()) {
                postAppInstallCount(getApplicationContext().getPackageName(), getResources().getString(R.string.app_name));
            }
        }

        // click listen
        btnAllSong.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnArtist.setOnClickListener(this);
        btnPlayList.setOnClickListener(this);
        btnFolder.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        // Facebook Ads
        showNativeAd();
        // Both loads only start requests here; their views are filled later in callbacks on the
        // main thread.
        getMoreApps();
    }

    // App install count
    private void postAppInstallCount(String appid, String appname){
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the preference writes below run there.
        ApiInterface apiService =
                ApiClient.getSkylightClient().create(ApiInterface.class);

        Call<AppCountModel> call = apiService.postAppInstallCount(appid, appname);
        call.enqueue(new Callback<AppCountModel>() {
            @Override
            public void onResponse(Call<AppCountModel> call, Response<AppCountModel> response) {
                try {
                    // The flag is set only for HTTP 200 with a non-null body whose success value
                    // is 1; any other reply, and any onFailure, leaves "uname" empty so the next
                    // launch retries.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1){
                                Log.d("Response", "App Install : " + response.body().getSuccess() + " : " + response.body().getMessage());
                                // Reassigns the pref and edit fields rather than using local
                                // variables.
                                pref = getSharedPreferences("JsonData", MODE_PRIVATE);
                                edit = pref.edit();
                                edit.putString("uname", "install");
                                edit.commit();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors while reading the reply are only printed, so a bad body leaves the
                    // flag unset.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AppCountModel> call, Throwable t) {

            }
        });
    }

    private void getMoreApps(){
        ConnectionDetector cd = new ConnectionDetector(this);
        // When offline, the grid is left as it was, and mAppList keeps whatever an earlier fetch
        // stored in it.
        if (cd.isConnectingToInternet()){
            ApiInterface apiService = ApiClient.getRoyelUniClient().create(ApiInterface.class);
            Call<List<MoreAppsModel>> call = apiService.getAppList();
            call.enqueue(new Callback<List<MoreAppsModel>>() {
                @Override
                public void onResponse(Call<List<MoreAppsModel>> call, Response<List<MoreAppsModel>> response) {

                    try {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                // Cleared before refilling so that repeated fetches don't pile up
                                // duplicate entries.
                                mAppList.clear();
                                for (int i=0; i < response.body().size(); i++){
                                    MoreAppsModel app = response.body().get(i);
                                    // Entries whose URL contains this app's package name are
                                    // skipped. For example, with five entries where the second is
                                    // this app, entries 1, 3, 4 and 5 are added and the loop then
                                    // stops.
                                    if (!app.getUrl().contains(getPackageName())){
                                        mAppList.add(app);
                                    }
                                    // Tested after every entry, including skipped ones, so the
                                    // list is capped at four.
                                    if (mAppList.size() >= 4)
                                        break;
                                }

                            // The grid is shown and gets a new adapter even when every entry was
                            // filtered out.
                            moreAppGrid.setVisibility(View.VISIBLE);
                            moreAppGrid.setAdapter(new MoreAppAdapter());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<MoreAppsModel>> call, Throwable t) {
                    Log.e("TAG", t.toString());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves all buttons; the extra picks the tab: all songs 0, artists 1, album 2,
        // folder 3, playlist 4, settings 5. A view with any other id starts nothing.
        Intent intent = new Intent(this, PlayerMainActivity.class);

        if (v.getId() == R.id.btnAllSong) {
            intent.putExtra(Const.INT_POSITION,0);
            startActivity(intent);
        }

        if (v.getId() == R.id.btnAlbum) {
            intent.putExtra(Const.INT_POSITION,2);
            startActivity(intent);
        }

        if (v.getId() == R.id.btnArtists) {
            intent.putExtra(Const.INT_POSITION,1);
            startActivity(intent);
        }

        if (v.getId() == R.id.btnPlayList) {
            intent.putExtra(Const.INT_POSITION,4);
            startActivity(intent);
        }

        if (v.getId() == R.id.btnFolder) {
            intent.putExtra(Const.INT_POSITION,3);
            startActivity(intent);
        }

        if (v.getId() == R.id.btnSettings) {
            intent.putExtra(Const.INT_POSITION,5);
            startActivity(intent);
        }

    }

    private void rateUs(){
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
    }

    private void moreApps(){
        Intent inMoreapp = new Intent(Intent.ACTION_VIEW, Uri.parse(Const.APP_URL));
        startActivity(inMoreapp);
    }

    // Facebook Native Ads
    private void showNativeAd(){
        Const.setFacebookTest();
        // The ad placement id comes from a string resource; the views are built only in
        // onAdLoaded.
        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native_ads));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.d("FACEBOOK", error.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FACEBOOK", ad.toString());
                Log.d("FACEBOOK", ad.toString());
                // Callbacks for any ad other than the current nativeAd instance are ignored.
                if (ad != nativeAd) {
                    return;
                }
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
                // Add the Ad view into the ad container.
                adView = (LinearLayout) inflater.inflate(R.layout.fb_ads, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdBody.setText(nativeAd.getAdBody());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // The library downloads the icon and sets it into the image view.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Download and display the cover image.
                nativeAd.getAdCoverImage();
                // The MediaView takes its content from the ad itself.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add adChoices icon
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                    // Index 0 places the AdChoices view first in the ad layout.
                    adView.addView(adChoicesView, 0);
                }

                // Register the ad view to listen for clicks.
                nativeAd.registerViewForInteraction(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.d("FACEBOOK", ad.toString());

            }
        });

        // Starts the asynchronous request; the result arrives through the listener set above.
        nativeAd.loadAd();
    }

    /**
     * Caches the image and name views of a row_ads row so that binding does not look them up
     * again.
     */
    class MoreAppViewHolder extends RecyclerView.ViewHolder{

        protected ImageView image;
        protected TextView name;

        public MoreAppViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.name = (TextView) view.findViewById(R.id.name);
        }
    }

    class MoreAppAdapter extends RecyclerView.Adapter<MoreAppViewHolder> {

        @Override
        public MoreAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_ads, viewGroup, false);
            MoreAppViewHolder moreAppViewHolder = new MoreAppViewHolder(view);
            return moreAppViewHolder;
        }

        @Override
        public void onBindViewHolder(MoreAppViewHolder moreAppViewHolder, int i) {
            // Picasso loads the image path from mAppList asynchronously into the holder's
            // ImageView.
            Picasso.with(HomeActivity.this).load(mAppList.get(i).getImgpath()).into(moreAppViewHolder.image);
            moreAppViewHolder.name.setText(mAppList.get(i).getTitle());
        }

        @Override
        public int getItemCount() {
            // The adapter is created after mAppList is filled, so the count is at most four.
            return mAppList.size();
        }
    }

}
