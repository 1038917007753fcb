/*
 * Holds the cover image and the two text views of one song row, looked up by id once when the
 * holder is built, so an adapter can fill in title and artist without searching the row again.
 */
package dwi.materialtools.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AllMusicViewHolder extends RecyclerView.ViewHolder {
	
    protected ImageView img;
    protected TextView  txtTitle,txtArtist;

    
    public AllMusicViewHolder(View view) {
        super(view);
        this.img = (ImageView)view.findViewById(R.id.img_list_all);
        this.txtTitle = (TextView)view.findViewById(R.id.txtSongTitle);
        this.txtArtist=(TextView)view.findViewById(R.id.txtArtistTitle);
    }


}
