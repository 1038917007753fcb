/*
 * Holds the views of one album row (cover image, album name, artist, song count and ripple
 * wrapper), looked up once per inflated row so AlbumsAdapter can bind without searching the layout
 * again.
 */
package dwi.materialtools.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

public class AlbumeViewHolder extends RecyclerView.ViewHolder {
	
	protected ImageView img;
    protected TextView txtAlbumsName,txtAlbumsArtist,txtNoofSongs;
    protected RippleView rippleAlbumList;
	public AlbumeViewHolder(View view) {
		super(view);
		 this.img = (ImageView) view.findViewById(R.id.img_albums);
		 this.txtAlbumsName=(TextView)view.findViewById(R.id.txtAlbumName);
		 this.txtAlbumsArtist=(TextView)view.findViewById(R.id.txtAlbumArtist);
		 this.txtNoofSongs=(TextView)view.findViewById(R.id.txtNoofSongs);
		 this.rippleAlbumList = (RippleView) view.findViewById(R.id.rippleAlbumList);
	}
}
