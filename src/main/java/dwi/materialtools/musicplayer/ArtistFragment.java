/*
 * Shows the device's artists in a searchable, animated list and opens the albums screen for a
 * tapped artist. onCreateView loads the artists into the listArtist field, wraps an ArtistAdapter
 * in alpha and scale animation adapters, and wires up the search box and row taps. The adapter
 * both reads and rewrites that same field: a search rebuilds it from the adapter's own copy, and a
 * tap reads the artist at the tapped position from it, so taps follow the filtered order.
 * addBannnerAds puts a banner into the ads container when the device is online.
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

public class ArtistFragment extends Fragment {
	RecyclerView allArtistRecycler_view;
	EditText edtArtistSearch;
	ArrayList<ArtistsModel>listArtist;
	ArtistAdapter artistAdapter;
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) 
	{
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.artist_fragment, null);	
		initializeView(view);
		
		PlayerMainActivity.mToolbar.setTitle(getResources().getString(R.string.artist));
		// If loading throws, the list becomes empty rather than null, so the adapter is still
		// created and the screen simply shows no rows.
		try {
			listArtist=PlayerUtils.getArtistList(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			listArtist=new ArrayList<ArtistsModel>();
		}
		// The adapter is created only once per fragment instance; if the view is rebuilt, it keeps
		// the snapshot taken at the first load.
		if(artistAdapter==null&&listArtist!=null)
		artistAdapter=new ArtistAdapter(listArtist);
		
		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(artistAdapter);
		ScaleInAnimationAdapter scaleInAnimationAdapter=new ScaleInAnimationAdapter(alphaAdapter);
		allArtistRecycler_view.setAdapter(scaleInAnimationAdapter);
		allArtistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allArtistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, final int position) {
				// The tapped row view is cast to RippleView, and navigation waits until its ripple
				// animation finishes.
				final RippleView rippleArtistListItem=(RippleView)view;
				rippleArtistListItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
					
					@Override
					public void onComplete(RippleView rippleView) {
						Bundle b=new Bundle();
						// position indexes the current, possibly filtered, listArtist; the
						// artist's id is handed to AlbumsFragment under the key artistid.
						b.putInt("artistid", listArtist.get(position).getArtistID());
						
						AlbumsFragment  albums=new AlbumsFragment();
						albums.setArguments(b);
						// Replaces whatever fragment is in the container, with slide animations;
						// no back stack entry is added.
						getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
						.replace(R.id.container,albums, "AlbumsFragment").commit();
					}
				});
				

			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));
		edtArtistSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change refilters the list; because the query is trimmed, a query of
				// only spaces shows every artist.
				if(artistAdapter!=null)
				{
					artistAdapter.filter(s.toString().trim());	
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
		allArtistRecycler_view=(RecyclerView) v.findViewById(R.id.allArtistRecycler_view);
		allArtistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtArtistSearch=(EditText)v.findViewById(R.id.edtArtistSearch);
	}
	/**
	 * The new text passes through the watcher above, so it filters the list just as typing would.
	 */
	public void setSearchText(String string) {
		edtArtistSearch.setText(string);
	}
	void addBannnerAds(View view)
	{
		LinearLayout linearAdsBanner;
		linearAdsBanner=(LinearLayout)view.findViewById(R.id.linearAdsBanner);
		// A banner is added only when online and only if the container has no child yet, so
		// repeated calls never stack ads; when offline, the container is hidden.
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
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Takes a snapshot of all artists at construction and filters from it, while the rows shown
	 * come from the fragment's listArtist.
	 */
	class ArtistAdapter extends RecyclerView.Adapter<ArtistViewHolder>
	{
		ArrayList<ArtistsModel>listAdapter;
		public ArtistAdapter(ArrayList<ArtistsModel> listArtist) {
			listAdapter=new ArrayList<ArtistsModel>();
			listAdapter.addAll(listArtist);
		}

		/**
		 * Lower-cases the query in the default locale and rebuilds listArtist from the snapshot:
		 * an empty query keeps every artist, otherwise only names containing the text remain.
		 * Example: with Adele and Daft Punk, AD becomes ad and only Adele matches, since daft punk
		 * contains da but not ad.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			listArtist.clear();
			if (charText.length() == 0) {
				listArtist.addAll(listAdapter);
			} 
			else 
			{
				for (ArtistsModel si : listAdapter) 
				{
					if (si.getArtistName().toLowerCase(Locale.getDefault()).contains(charText)) 
					{
						listArtist.add(si);
					}
				}

			}
			notifyDataSetChanged();

		}
		@Override
		public int getItemCount() {
			// Counts the fragment's listArtist rather than the snapshot, so the count follows the
			// current filter; a null list gives zero.
			return (null != listArtist ? listArtist.size() : 0);
		}
		@Override
		public void onBindViewHolder(ArtistViewHolder artistViewHolder,final int position) {
			artistViewHolder.txtArtistName.setText(listArtist.get(position).getArtistName());
			// The album count is shown as a number followed by Albums, for example 3 Albums.
			artistViewHolder.txtNoofAlbums.setText(listArtist.get(position).getNoOFAlbums()+" Albums");
		}

		@Override
		public ArtistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.artist_list_item, null);
			ArtistViewHolder mh = new ArtistViewHolder(v);

			return mh;
		}

	}
}
