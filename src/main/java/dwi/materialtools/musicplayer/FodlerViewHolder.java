package dwi.materialtools.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

/**
 * Folder row holder using the artist row ids: the folder name goes in txtArtistName and its parent
 * path in txtNoofAlbums.
 */
public class FodlerViewHolder extends RecyclerView.ViewHolder {
	
    protected ImageView img;
    protected TextView  txtFolderName,txtFolderPath;
	protected RippleView rippleArtistListItem;

    
    public FodlerViewHolder(View view) {
        super(view);
        this.img = (ImageView)view.findViewById(R.id.img_artist);
        this.txtFolderName = (TextView)view.findViewById(R.id.txtArtistName);
        this.txtFolderPath=(TextView)view.findViewById(R.id.txtNoofAlbums);
        rippleArtistListItem= (RippleView) view.findViewById(R.id.rippleArtistListItem);
    }


}
