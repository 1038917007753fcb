/*
 * Lists songs by title and artist and filters them by title. The list passed in is shown and
 * mutated in place, while a snapshot taken at construction supplies the rows for each search.
 */
package dwi.materialtools.musicplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

public class AllMusicAdapter extends RecyclerView.Adapter<AllMusicViewHolder>{

	Context context;
	ArrayList<SongModel> listSongs;
	ArrayList<SongModel> listAdapter;

	 public AllMusicAdapter(Context ctx,ArrayList<SongModel> list) {
		this.context=ctx;
		// Keeps the caller's list itself, so filter changes what the caller sees as well.
		this.listSongs=list;
		listAdapter = new ArrayList<SongModel>();
		listAdapter.addAll(listSongs);
	}
	 
		
		 /**
		  * Lowercases with the default locale and rebuilds listSongs from the snapshot: "love"
		  * matches "Lovely Day", and empty text restores every song.
		  */
		 public void filter(String charText) {
				charText = charText.toLowerCase(Locale.getDefault());
				listSongs.clear();
				if (charText.length() == 0) {
					listSongs.addAll(listAdapter);
				} else {
					for (SongModel si : listAdapter) {
						if (si.getSongName().toLowerCase(Locale.getDefault()).contains(charText)) {
							listSongs.add(si);
						}
					}
				}
			 notifyDataSetChanged();
			}
			
	
	 @Override
	  public int getItemCount() {
			 return (listSongs != null) ? listSongs.size() : 0;
			}
			
	  @Override
		public void onBindViewHolder(AllMusicViewHolder holder,final int position) {
			holder.txtTitle.setText(listSongs.get(position).getSongName());
			holder.txtArtist.setText(listSongs.get(position).getSongArtistName());
				
				
		}

			
			
	@Override
	public AllMusicViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_song_listitem, null);
		AllMusicViewHolder mh = new AllMusicViewHolder(v);
		return mh;
	}
}
