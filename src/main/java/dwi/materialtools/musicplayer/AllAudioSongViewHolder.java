/*
 * Holds the views of one selectable song row: art, title, artist, the in-list checkbox and the
 * selection overlay, all looked up once per row for SetSongListAdapter.
 */
package dwi.materialtools.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AllAudioSongViewHolder extends RecyclerView.ViewHolder {
	protected ImageView img;
    protected TextView txtTitle,txtArtist;
    protected CheckBox imgAddToList;
    protected View selectedOverlay;
    
    
	public AllAudioSongViewHolder(View view) {
		super(view);
		
		this.img = (ImageView) view.findViewById(R.id.img_list_all);
		this.txtTitle=(TextView)view.findViewById(R.id.txtSongTitle);
		this.txtArtist=(TextView)view.findViewById(R.id.txtArtistTitle);
		this.imgAddToList=(CheckBox)view.findViewById(R.id.imgAddSongToList);
		// itemView is the same view passed to super, so this lookup uses the same row as the
		// others.
		this.selectedOverlay= itemView.findViewById(R.id.selected_overlay);
	}

}
