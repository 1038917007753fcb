/*
 * Shows the albums list, either every album or only one artist's when an "artistid" argument is
 * given, with a search box that filters by album name. Albums come from PlayerUtils.getAlbumsList.
 * AlbumsAdapter keeps a snapshot and rewrites the fragment's listAlbums on each search. Tapping a
 * row opens AllMusicFragment for that album once the ripple finishes.
 */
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

import com.andexert.library.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class AlbumsFragment extends Fragment{
	
	AlbumsAdapter albumsAdapter;	
	RecyclerView allAlbumeRecycler_view;
	EditText edtAlbumSearch;
	/**
	 * Shared by the fragment and its adapter: the adapter counts and binds from this field, and
	 * filter clears and refills it in place.
	 */
	ArrayList<AlbumsModel> listAlbums;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.albums_fragment, null);
		initializeView(view);
		// -1 means no artist filter; any other value from the arguments also switches the toolbar
		// title.
		int artistiD=-1;
		Bundle bundle=getArguments();
		PlayerMainActivity.mToolbar.setTitle(getResources().getString(R.string.albums));
		if(bundle!=null){
			artistiD=bundle.getInt("artistid",-1);
			if(artistiD!=-1){
				PlayerMainActivity.mToolbar.setTitle("Artist Albums");
			}
		}
		// If loading throws, the list is empty.
		try{
			listAlbums = PlayerUtils.getAlbumsList(getActivity(), artistiD);
		}catch(Exception e){
			e.printStackTrace();
			listAlbums = new ArrayList<AlbumsModel>();
		}	
		// The adapter is created only once per fragment instance, and its snapshot is taken from
		// the list at that moment.
		if (albumsAdapter == null) {
			if (listAlbums != null) {
				albumsAdapter = new AlbumsAdapter(listAlbums);
			}	
		}
		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(albumsAdapter);
		ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
		allAlbumeRecycler_view.setAdapter(scaleAdapter);
			 if(Constant.getSkinPathToPref(getActivity())!=null && !Constant.getSkinPathToPref(getActivity()).equals("")){
				
			}
		 // The clicked view is cast to RippleView, so the row root must be one. Navigation waits
		 // for the ripple to complete, and the album id comes from the current, possibly filtered,
		 // listAlbums at that position.
		 allAlbumeRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allAlbumeRecycler_view,  new RecyclerItemClickListener.OnItemClickListener(){
			 
			 @Override
				public void onItemClick(View view, final int position) {
				 	RippleView rippleAlbumList = (RippleView)view;
					rippleAlbumList.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
						
						@Override
						public void onComplete(RippleView rippleView) {
							Bundle b=new Bundle();
							b.putInt("albumid", listAlbums.get(position).getAlbumID());
							AllMusicFragment allMusic=new AllMusicFragment();
							allMusic.setArguments(b);
							getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, allMusic, "AllMusicFragment").commit();
						}
					});
				}
				@Override
				public void onItemLongClick(View view, int position) {
				}
		 }));
		 // Refilters on every change using the trimmed text; does nothing until an adapter exists.
		 edtAlbumSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(albumsAdapter!=null){
						String text = s.toString().trim();
						albumsAdapter.filter(text);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
		return view;
		
	}
	
	
	
	/**
	 * Adds a banner only when a connection is reported; the child-count check keeps it to one
	 * AdView, and when offline the container is hidden.
	 */
	void addBannnerAds(View view){
		LinearLayout linearAdsBanner = (LinearLayout) view.findViewById(R.id.linearAdsBanner);
		if(new ConnectionDetector(getActivity()).isConnectingToInternet()) {
			linearAdsBanner.setVisibility(View.VISIBLE);
		    if(linearAdsBanner.getChildCount() > 0)
		        return;
			AdView mAdView = new AdView(getActivity());
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(getResources().getString(R.string.ads_banner_id));
	        AdRequest adRequest = new AdRequest.Builder().build();
	        linearAdsBanner.addView(mAdView);
	        mAdView.loadAd(adRequest);
		}else{
			linearAdsBanner.setVisibility(View.GONE);
		}
	}
	

	
	private  void initializeView(View v){
		allAlbumeRecycler_view=(RecyclerView)v.findViewById(R.id.allAlbumeRecycler_view);
		allAlbumeRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtAlbumSearch=(EditText)v.findViewById(R.id.edtAlbumSearch);
		
	}
	
	/**
	 * Setting the text fires the watcher, so this also filters the list.
	 */
	public void setSearchText(String text){
		edtAlbumSearch.setText(text);
	}
	
	  
	   class AlbumsAdapter extends RecyclerView.Adapter<AlbumeViewHolder> {
		   /**
		    * Copy of the full list taken at construction; every search is rebuilt from it.
		    */
		   ArrayList<AlbumsModel> listAdapter =new ArrayList<>(); 
			public AlbumsAdapter(ArrayList<AlbumsModel> listAlbums) {
				listAdapter.addAll(listAlbums);
			}
			
			/**
			 * Matches case-insensitively with the default locale: "Rock" becomes "rock" and
			 * matches "Classic Rock Hits". Empty text restores every album in snapshot order.
			 */
			public void filter(String charText) {
				charText = charText.toLowerCase(Locale.getDefault());
				listAlbums.clear();
				if (charText.length() == 0) {
					listAlbums.addAll(listAdapter);
				} else {
					for (AlbumsModel si : listAdapter) {
						if (si.getAlbumName().toLowerCase(Locale.getDefault()).contains(charText)) {
							listAlbums.add(si);
						}
					}
				}
			 notifyDataSetChanged();
			}
			
			 @Override
			 public int getItemCount() {
					return (listAlbums != null) ? listAlbums.size() : 0;
				}
				
				@Override
				public void onBindViewHolder(AlbumeViewHolder albumeHoder, int pos) {
					
					albumeHoder.txtAlbumsName.setText(listAlbums.get(pos).getAlbumName());
					albumeHoder.txtAlbumsArtist.setText(listAlbums.get(pos).getAlbumArtist()); 
					// The count is joined with a fixed suffix, so one song shows as "1 Songs".
					albumeHoder.txtNoofSongs.setText(listAlbums.get(pos).getNoOfSongs()+" Songs");
				
				}	
				@Override
				public AlbumeViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
					View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_list_item, null);
					AlbumeViewHolder mh = new AlbumeViewHolder(v);
					return mh;
				}
		  
	   }
	   
	
	 
@Override
public void onResume()
{
	super.onResume();
	
}
@Override
public void onPause()
{
	super.onPause();
	
}

	
}
