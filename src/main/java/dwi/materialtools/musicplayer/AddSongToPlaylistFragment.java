/*
 * Lets the user pick songs from the device's music library and add the picked ones to one
 * playlist. GetSongsList fills listSongs from MediaStore on a background thread, then installs
 * SetSongListAdapter. Tapping a row toggles its selection in the adapter and shows or hides the
 * Done ripple. When the ripple completes, the selection is copied into each SongModel's in-list
 * flag. AddSongToPlayList then adds the flagged songs whose ids are not in songIDs, and swaps in
 * PlaylistMusicFragment for the same playlist id.
 */
package dwi.materialtools.musicplayer;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class AddSongToPlaylistFragment extends Fragment {

	
	RecyclerView allAudioSongRecycler_view;
	/**
	 * Filled once by initLayout, with external-storage rows first and internal rows after; adapter
	 * positions index straight into this list.
	 */
	ArrayList<SongModel> listSongs = new ArrayList<SongModel>();
	/**
	 * Assigned only in GetSongsList.onPostExecute, so code that reads it before loading finishes
	 * sees null.
	 */
	SetSongListAdapter songlistAdapte;
	/**
	 * Shared by both MediaStore queries; initLayout sets selection, and selectionArgs stays null,
	 * so the filter has no bound arguments.
	 */
	String selection = null;
	String[] selectionArgs = null;
	RippleView rippleDone;
	/**
	 * Target playlist from the "playlistid" argument; -1 when the argument is missing, and stays 0
	 * when there are no arguments at all.
	 */
	int playlistid;
	/**
	 * Ids from the "songids" argument; selected songs whose id appears here are skipped when
	 * adding, and the check is skipped entirely when this is null.
	 */
	int[] songIDs;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.addsongtoplaylist_fragment, null);
		initializeView(view);
		setOnListenerToView();
		Bundle bundle=getArguments();
			
		if(bundle!=null){
			songIDs=bundle.getIntArray("songids");
			playlistid=bundle.getInt("playlistid",-1);	
		}	
		// Loading starts only after the arguments are read; the list stays empty until
		// onPostExecute installs the adapter.
		new GetSongsList().execute();
		rippleDone.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				// Nothing happens when no rows are selected. The loop rewrites every song's flag
				// from the adapter, so the background task sees exactly the current selection:
				// with positions 0 and 3 selected, only songs 0 and 3 are flagged.
				if(songlistAdapte.getSelectedItemCount()>0){
					for (int i = 0; i < listSongs.size(); i++) {
						listSongs.get(i).setInList(songlistAdapte.isSelected(i));
					}			
					new AddSongToPlayList().execute();
				}
				
			}
		});
		return view;
	}

	
	private void initializeView(View view) {
		allAudioSongRecycler_view = (RecyclerView) view.findViewById(R.id.allAudioSongRecycler_view);
		allAudioSongRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		rippleDone = (RippleView) view.findViewById(R.id.rippleDone);
	}
	
	/**
	 * Shows a banner only when a connection is reported; the child-count check keeps repeated
	 * calls from adding a second AdView, and when offline the container is hidden.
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
	
	private void setOnListenerToView() {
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
	
	
	/**
	 * Tracks selection by adapter position and mirrors each toggle into the SongModel's in-list
	 * flag.
	 */
	class SetSongListAdapter extends RecyclerView.Adapter<AllAudioSongViewHolder> {
		
		 /**
		  * Holds only selected positions; deselecting deletes the key, so size() equals the number
		  * of selected rows.
		  */
		 private SparseBooleanArray selectedItems = new SparseBooleanArray();

		
		public SetSongListAdapter() {
			
		}
		 public boolean isSelected(int position) {
		        return getSelectedItems().contains(position);
		    }
		
		 /**
		  * Flips one position, keeps the SongModel flag in step, and redraws just that row.
		  */
		 public void toggleSelection(int position) {
		        if (selectedItems.get(position, false)) {
		        	selectedItems.delete(position);
		        	listSongs.get(position).setInList(false);
		        } else {
		        	selectedItems.put(position, true);
		        	listSongs.get(position).setInList(true);
		        }
		        notifyItemChanged(position);
		   }
		 
		 /**
		  * The selected positions are copied before clearing, because the rows to redraw are the
		  * ones that were selected.
		  */
		 public void clearSelection() {
		        List<Integer> selection = getSelectedItems();
		        selectedItems.clear();
		        for (Integer i : selection) {
		        	notifyItemChanged(i);
		   }
		   }
		 
		 /**
		  * SparseBooleanArray keeps its keys sorted, so positions come back in ascending order.
		  */
		 public List<Integer> getSelectedItems() {
		        List<Integer> items = new ArrayList<Integer>(selectedItems.size());
		        for (int i = 0; i < selectedItems.size(); i++) {
		        	items.add(selectedItems.keyAt(i));
		       }
		        return items;
		   }
		
		 public int getSelectedItemCount() {
		        return selectedItems.size();
		   }

		

		@Override
		public int getItemCount() {
			return (listSongs != null) ? listSongs.size() : 0;
		}
		
		
		@Override
		public void onBindViewHolder(AllAudioSongViewHolder holder,
				final int position) {

			// The checkbox follows the model flag and the overlay follows the adapter selection;
			// toggleSelection updates both, so they agree.
			if(listSongs.get(position).getIsInList()){
				holder.imgAddToList.setChecked(true);
			}else{
				holder.imgAddToList.setChecked(false);
			}
			
			// An empty URL goes straight to the blank-art drawable; otherwise Picasso loads the
			// album-art URI and falls back to the same drawable on error.
			if (!listSongs.get(position).getImageUrl().equals("")) {
				Picasso.with(getActivity())
						.load(listSongs.get(position).getImageUrl())
						.placeholder(R.drawable.songs_blankart)
						.error(R.drawable.songs_blankart)
						.into(holder.img);
			} else {
				holder.img.setImageResource(R.drawable.songs_blankart);
			}
			holder.txtTitle.setText(listSongs.get(position).getSongName());
			holder.txtArtist.setText(listSongs.get(position).getSongArtistName());
			holder.imgAddToList.setChecked(listSongs.get(position).getIsInList());
			holder.selectedOverlay.setVisibility(isSelected(position)?View.VISIBLE:View.INVISIBLE);
			// The listener keeps the position from bind time; after the toggle, Done is visible
			// only while at least one row is selected.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toggleSelection(position);
							
							if(songlistAdapte.getSelectedItemCount()>0){
								rippleDone.setVisibility(View.VISIBLE);
							}else{
								rippleDone.setVisibility(View.GONE);
							}
						}
					});
		}
		
		
		@Override
		public AllAudioSongViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int viewType) {
				View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.playlist_select_songitem, null);
			AllAudioSongViewHolder mh = new AllAudioSongViewHolder(v);
			return mh;
		}
	}
	
	
	
	/**
	 * Runs the additions off the UI thread and logs any exception; onPostExecute navigates whether
	 * or not any addition succeeded.
	 */
	class AddSongToPlayList extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try{
				addSongToPlayList();
			}catch(ArrayIndexOutOfBoundsException ae){
				ae.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Passes the same playlist id to PlaylistMusicFragment, which replaces this fragment
			// in R.id.container.
			Bundle b=new Bundle(); 
			b.putInt("playlistid", playlistid);
			PlaylistMusicFragment playlistMusic=new PlaylistMusicFragment();
			playlistMusic.setArguments(b);
			getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, playlistMusic, "PlaylistMusicFragment").commit();
			
		}
	}
	
	private boolean isCheckedItem(){
		boolean isCheckedStatus=false;
		for (int i = 0; i < listSongs.size(); i++) {
			System.out.println("listSong is Checked ["+i+"]"+listSongs.get(i).getIsInList());
			if(listSongs.get(i).getIsInList()){
				isCheckedStatus=true;
				break;
			}
		}
		return isCheckedStatus;
	}
	
	/**
	 * For each flagged song, scans songIDs linearly and skips on a match. With songIDs {5, 9} and
	 * flagged songs 5 and 7, only 7 is added. Each add has its own try, so one failure does not
	 * stop the rest.
	 */
	private void addSongToPlayList(){
		for (int i = 0; i < listSongs.size(); i++) {
			if(listSongs.get(i).getIsInList()){
				boolean isinList=false;
				if(songIDs!=null){
				for (int j = 0; j < songIDs.length; j++) {
						if(listSongs.get(i).getSongId()==songIDs[j]){
							isinList=true;
							break;
						}else{
							isinList=false;
						}
					}
				if(isinList){
					continue;
				}
				}
				try {
					
					PlayerUtils.addToPlaylist(getActivity(), playlistid, String.valueOf(listSongs.get(i).getSongId()));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	  /**
	   * Appends one SongModel per MediaStore music row. Each query is sorted by display name, but
	   * the internal rows are appended after the external ones, so the combined list is not in one
	   * global order.
	   */
	  private void initLayout() {
			/* Query information */
			String[] projection = new String[] { MediaStore.Audio.Media._ID, 
					MediaStore.Audio.Media.ALBUM_ID, 
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ARTIST, 
					MediaStore.Audio.Media.DISPLAY_NAME, 
					MediaStore.Audio.Media.DATA };

			// Keeps only rows whose IS_MUSIC column is non-zero.
			selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
			String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC";

				if(Constant.isSDAvailable()){
				System.out.println("Sd Card is available");
				
			/* Run the query on external storage */
			Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
			
			System.out.println("Songs List "+cursor.getCount()+"External Storage");
			
				while (cursor.moveToNext()) {
						String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
						long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
						System.out.println(id);
						long albumid = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
						String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
						String sdcard = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
						Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
						// The album id is appended as the last path segment of the external
						// album-art URI; that string is what Picasso loads later.
						Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumid);
						// Strips the extension only when a dot follows the first character:
						// "song.mp3" becomes "song", "a.b.mp3" becomes "a.b", and ".mp3" stays as
						// it is.
						int lastPeriodPos = title.lastIndexOf('.');
						if(lastPeriodPos > 0){
							title = title.substring(0, lastPeriodPos);
						}
						// The long id is narrowed to int, and every song starts unflagged.
						SongModel audioListModel = new SongModel((int)id, title, artist, sdcard,albumArtUri.toString(),false);
						listSongs.add(audioListModel);
				}
				cursor.close();
				}else{
					System.out.println("Sd card is not available");
				}
				
				/* Run the query on internal storage */
				
				Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
				System.out.println("Songs List "+cursor.getCount()+"External Storage");
				
					while (cursor.moveToNext()) {
							String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
							long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
							System.out.println(id);
							long albumid = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
							String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
							String sdcard = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
							// Same row mapping as the external pass, but album art points at the
							// internal album-art URI.
							Uri sArtworkUri = Uri.parse("content://media/internal/audio/albumart");
							Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumid);
							int lastPeriodPos = title.lastIndexOf('.');
							if(lastPeriodPos > 0){
								title = title.substring(0, lastPeriodPos);
							}
							SongModel audioListModel = new SongModel((int)id, title, artist, sdcard,albumArtUri.toString(),false);
							listSongs.add(audioListModel);
					}
					cursor.close();
	    }


	/**
	 * Shows a progress dialog during the query and installs the adapter afterwards.
	 */
	private class GetSongsList extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created and shown on the UI thread before doInBackground starts.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Wait...");
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// True only if initLayout finishes; onPostExecute installs the adapter whatever this
			// value is, showing whatever rows were read.
			Boolean loaded=false;
		try{
			initLayout();
			loaded =true;
			}catch(Exception e){
				e.printStackTrace();
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
			}
			return loaded;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			songlistAdapte = new SetSongListAdapter();
			
			// The RecyclerView gets the scale wrapper around the alpha wrapper; selection calls
			// still go to songlistAdapte directly.
			AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(songlistAdapte);
			ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
			allAudioSongRecycler_view.setAdapter(scaleAdapter);
	
		}

	}

	
	
	
}
