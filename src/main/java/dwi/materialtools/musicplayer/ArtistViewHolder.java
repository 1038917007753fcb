/*
 * Caches the views of one artist row (icon, name, album count and the ripple wrapper), looked up
 * by id once when the holder is built.
 */
package dwi.materialtools.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

public class ArtistViewHolder extends RecyclerView.ViewHolder {
	
    protected ImageView img;
    protected TextView  txtArtistName,txtNoofAlbums;
	protected RippleView rippleArtistListItem;

    
    public ArtistViewHolder(View view) {
        super(view);
        this.img = (ImageView)view.findViewById(R.id.img_artist);
        this.txtArtistName = (TextView)view.findViewById(R.id.txtArtistName);
        this.txtNoofAlbums=(TextView)view.findViewById(R.id.txtNoofAlbums);
        // The ripple view is kept here, although ArtistFragment's click handler casts the tapped
        // row view itself to RippleView.
        rippleArtistListItem= (RippleView) view.findViewById(R.id.rippleArtistListItem);
    }


}
