/*
 * Builds the song list for one playlist: the playlist id is read from the arguments into
 * Constant.playlistID, and the songs come from the media store in play order. A tap copies the
 * list into Constant.PLAY_LIST, sets the position and status on PlayerMainActivity, and asks it to
 * play. Add Songs sends the playlist id and the ids of the songs already in it to
 * AddSongToPlaylistFragment. The search box filters through the adapter.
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
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * Lists the songs of the playlist passed under "playlistid" and plays the tapped one from this
 * list. Add Songs opens AddSongToPlaylistFragment with the ids already in the playlist.
 */
public class PlaylistMusicFragment extends Fragment {
	RecyclerView allMusicRecycler_view;
	EditText edtMusicSearch;
	Button btnAddSong;
	AllMusicAdapter adpter;
	ArrayList<SongModel> listSongs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);
		allMusicRecycler_view = (RecyclerView) view.findViewById(R.id.allMusicRecycler_view);
		allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtMusicSearch = (EditText) view.findViewById(R.id.edtAllMusicSearch);
		btnAddSong = (Button) view.findViewById(R.id.btnAddSong);
		PlayerMainActivity.mToolbar.setTitle("Playlist Songs");
		Bundle bundle = getArguments();
		// Without arguments, the id already in Constant.playlistID is used; arguments that lack
		// the key set it to -1.
		if (bundle != null) {
			// Kept for the back key, which rebuilds this screen from it.
			Constant.playlistID = bundle.getInt("playlistid", -1);
		}
		try {
			// A failing query gives an empty list instead of stopping the screen.
			listSongs = PlayerUtils.getPlaylistSongs(getActivity(), Constant.playlistID);
		} catch (Exception e) {
			e.printStackTrace();
			listSongs = new ArrayList<SongModel>();
		}
		// The adapter is made once per fragment, so a view rebuilt on the same fragment keeps the
		// first one, which was given the first listSongs.
		if (adpter == null && listSongs != null)
			adpter = new AllMusicAdapter(getActivity(), listSongs);
		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adpter);
		allMusicRecycler_view.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
		allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				PlayerMainActivity.play_position = position;
				// The queue is a new list, so later changes to listSongs do not alter it.
				Constant.PLAY_LIST = new ArrayList<SongModel>(listSongs);
				PlayerMainActivity.status = "specific";
				// Called only after the position, the queue and the status are set.
				PlayerMainActivity.context.setSongToPlayer();
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));
		btnAddSong.setVisibility(View.VISIBLE);
		btnAddSong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Holds one id per song in listSongs, in the same order; a null list sends an
				// empty array.
				int[] songIds = new int[listSongs == null ? 0 : listSongs.size()];
				for (int i = 0; i < songIds.length; i++)
					songIds[i] = listSongs.get(i).getSongId();
				Bundle b = new Bundle();
				b.putInt("playlistid", Constant.playlistID);
				b.putIntArray("songids", songIds);
				AddSongToPlaylistFragment addSongs = new AddSongToPlaylistFragment();
				addSongs.setArguments(b);
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, addSongs, "AddSongToPlaylistFragment").commit();
			}
		});
		edtMusicSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on the trimmed text.
				if (adpter != null)
					adpter.filter(s.toString().trim());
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
	 * Setting the text fires the TextWatcher, so this also filters the list.
	 */
	public void setSearchText(String text) {
		edtMusicSearch.setText(text);
	}
}
