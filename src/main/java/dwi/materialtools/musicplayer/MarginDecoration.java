/*
 * Gives each list row the same margin on all four sides, so neighbouring rows end up 8dp apart.
 */
package dwi.materialtools.musicplayer;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a margin of 4dp around each row of a list.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

	private int margin;

	public MarginDecoration(Context context) {
		// The cast truncates, so at density 1.5 the margin is 6 pixels.
		margin = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(margin, margin, margin, margin);
	}
}
