package dwi.materialtools.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * Lists songs: all of them, or only one album's when an "albumid" argument is given.
 */
public class AllMusicFragment extends Fragment {
	/**
	 * Static, so every instance shares it; each onCreateView replaces it with the field from the
	 * new view.
	 */
	static EditText edtSearch;
	RecyclerView allMusicRecycler_view;
	AllMusicAdapter adpter;
	ArrayList<SongModel> listSongs;
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) 
	{
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);
		initializeView(view);
		// -1 means no album filter. It is passed on unchanged when there are no arguments or no
		// "albumid" key.
		int albumid=-1;
		Bundle bundle=getArguments();
		PlayerMainActivity.mToolbar.setTitle(getResources().getString(R.string.allSong));
		if(bundle!=null)
		{
			albumid=bundle.getInt("albumid",-1);

			if(albumid!=-1)
			{
				PlayerMainActivity.mToolbar.setTitle("Album Songs");
			}
		}
		try {

			listSongs=PlayerUtils.getAllSongList(getActivity(),albumid);
		} catch (Exception e) {
			e.printStackTrace();
			listSongs=new ArrayList<SongModel>();
		}
		// Seeds the shared play list with a copy of this screen's songs only when that list exists
		// and is empty, so a list already set up is kept and a search does not shrink it.
		if(Constant.PLAY_LIST!=null&&Constant.PLAY_LIST.size()==0)
		{
			Constant.PLAY_LIST=new ArrayList<SongModel>(listSongs);
		}
		// Built once, on an empty list when loading failed; a later onCreateView on the same
		// instance reuses it.
		if(adpter==null&&listSongs!=null)
			adpter=new AllMusicAdapter(getActivity(),  listSongs);
		


		// The alpha adapter sits inside the scale adapter, so rows get both animations.
		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adpter);
		ScaleInAnimationAdapter scaleInAnimationAdapter=new ScaleInAnimationAdapter(alphaAdapter);
		allMusicRecycler_view.setAdapter(scaleInAnimationAdapter);
		allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
	
			@Override
			public void onItemClick(View view, int position) {
				System.out.println("All music on Click");
				// Position and a copy of the list on screen are stored before setSongToPlayer is
				// called, so the index refers to this screen's songs and a later search leaves them.
				PlayerMainActivity.play_position=position;
				Constant.PLAY_LIST=new ArrayList<SongModel>(listSongs);
				PlayerMainActivity.status="specific";
				PlayerMainActivity.context.setSongToPlayer();
				
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));
	
		
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query is trimmed, so leading or trailing spaces do not change the filter.
				if(adpter!=null)
				{
					adpter.filter(s.toString().trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		return view;
	}
	private void initializeView(View v) {
		allMusicRecycler_view=(RecyclerView) v.findViewById(R.id.allMusicRecycler_view);
		allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtSearch=(EditText)v.findViewById(R.id.edtAllMusicSearch);
	}
	/**
	 * Shows the banner only when connected. The AdView is added once; any existing child means one
	 * is already there.
	 */
	void addBannnerAds(View view)
	{
		LinearLayout linearAdsBanner;
		linearAdsBanner=(LinearLayout)view.findViewById(R.id.linearAdsBanner);
		boolean status = new ConnectionDetector(getActivity()).isConnectingToInternet();
		if(status)
		{
			linearAdsBanner.setVisibility(View.VISIBLE);
			if(linearAdsBanner.getChildCount()<=0)
			{
				AdView mAdView = new AdView(getActivity());
				mAdView.setAdSize(AdSize.SMART_BANNER);
				mAdView.setAdUnitId(getResources().getString(R.string.ads_banner_id));
				AdRequest adRequest = new AdRequest.Builder().build();
				linearAdsBanner.addView(mAdView);
				mAdView.loadAd(adRequest);
			}
		}
		else
		{
			linearAdsBanner.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets the search text, which makes the watcher from onCreateView filter with it.
	 */
	public void setSearchText(String string) {
		edtSearch.setText(string);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
