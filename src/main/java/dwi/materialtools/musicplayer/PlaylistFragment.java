/*
 * Loads the playlists from the media store into listPlaylist and shows them through
 * PlaylistAdapter, wrapped in alpha and scale animations. The search box filters them: the adapter
 * keeps its own full copy and rewrites listPlaylist on each search, so listPlaylist holds what is
 * on screen. A tap waits for the row's ripple to finish before replacing the container with that
 * playlist's songs.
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

import com.andexert.library.RippleView;

import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * Lists the device's playlists with their song counts, in the album rows. Tapping one opens
 * PlaylistMusicFragment with its id under "playlistid".
 */
public class PlaylistFragment extends Fragment {
	RecyclerView allPlaylistRecycler_view;
	EditText edtPlaylistSearch;
	ArrayList<AlbumsModel> listPlaylist;
	PlaylistAdapter playlistAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the album screen's layout and view ids for the playlist list.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.albums_fragment, null);
		allPlaylistRecycler_view = (RecyclerView) view.findViewById(R.id.allAlbumeRecycler_view);
		allPlaylistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtPlaylistSearch = (EditText) view.findViewById(R.id.edtAlbumSearch);
		// The toolbar is reached through PlayerMainActivity's static field, which has to be set
		// before this view is built.
		PlayerMainActivity.mToolbar.setTitle(getResources().getString(R.string.playlist));
		try {
			listPlaylist = PlayerUtils.getPlaylist(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			// A failing query leaves an empty list, so the screen still builds.
			listPlaylist = new ArrayList<AlbumsModel>();
		}
		// The adapter is kept if the view is rebuilt on the same fragment. Its full copy is then
		// the one from its first load, while the counts and rows come from the new listPlaylist.
		if (playlistAdapter == null && listPlaylist != null)
			playlistAdapter = new PlaylistAdapter(listPlaylist);
		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(playlistAdapter);
		allPlaylistRecycler_view.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
		allPlaylistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allPlaylistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, final int position) {
				((RippleView) view).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

					@Override
					public void onComplete(RippleView rippleView) {
						Bundle b = new Bundle();
						// position is a row on screen, so the id is read from the filtered list,
						// at the moment the ripple ends.
						b.putInt("playlistid", listPlaylist.get(position).getAlbumID());
						PlaylistMusicFragment playlistMusic = new PlaylistMusicFragment();
						playlistMusic.setArguments(b);
						getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, playlistMusic, "PlaylistMusicFragment").commit();
					}
				});
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));
		edtPlaylistSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on the trimmed text, so leading or trailing spaces change nothing.
				if (playlistAdapter != null)
					playlistAdapter.filter(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	/**
	 * Setting the text fires the TextWatcher, which filters the playlists.
	 */
	public void setSearchText(String text) {
		edtPlaylistSearch.setText(text);
	}

	/**
	 * listAdapter is the full copy; filter rewrites listPlaylist, the list on screen.
	 */
	class PlaylistAdapter extends RecyclerView.Adapter<AlbumeViewHolder> {
		ArrayList<AlbumsModel> listAdapter = new ArrayList<AlbumsModel>();

		public PlaylistAdapter(ArrayList<AlbumsModel> playlists) {
			listAdapter.addAll(playlists);
		}

		public void filter(String charText) {
			// Case is ignored using the default locale. An empty string matches every playlist, so
			// clearing the search shows them all again.
			charText = charText.toLowerCase(Locale.getDefault());
			// Clearing and refilling listPlaylist from listAdapter only works because they are
			// separate lists; the constructor copied the items.
			listPlaylist.clear();
			for (AlbumsModel si : listAdapter) {
				// Matches anywhere in the name, so "rock" matches "Soft Rock".
				if (si.getAlbumName().toLowerCase(Locale.getDefault()).contains(charText))
					listPlaylist.add(si);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return listPlaylist.size();
		}

		@Override
		public void onBindViewHolder(AlbumeViewHolder holder, int position) {
			holder.txtAlbumsName.setText(listPlaylist.get(position).getAlbumName());
			holder.txtAlbumsArtist.setText(listPlaylist.get(position).getAlbumArtist());
			// A playlist with one member shows as "1 Songs".
			holder.txtNoofSongs.setText(listPlaylist.get(position).getNoOfSongs() + " Songs");
		}

		@Override
		public AlbumeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_list_item, null);
			return new AlbumeViewHolder(v);
		}
	}
}
