/*
 * Feeds every touch on the view to a GestureDetector whose fling handler picks one of four swipe
 * hooks. Subclasses override the hooks they need, and any hook left alone returns false.
 */
package dwi.materialtools.musicplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling into a swipe: mostly sideways calls onSwipeRight or onSwipeLeft, mostly up or down
 * calls onSwipeTop or onSwipeBottom. Their result is the touch's result.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener() {
		gestureDetector = new GestureDetector(new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down keeps the rest of the gesture coming to this view; without it no
			// fling is reported.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			if (Math.abs(diffX) > Math.abs(diffY)) {
				// The thresholds are raw pixels and pixels per second. A move of 150 right and 40
				// down at 500 px/s is a right swipe, and equal sideways and vertical moves count
				// as vertical.
				if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
					return diffX > 0 ? onSwipeRight() : onSwipeLeft();
			} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				return diffY > 0 ? onSwipeBottom() : onSwipeTop();
			}
			return false;
		}
	}

	public boolean onSwipeRight() {
		return false;
	}

	public boolean onSwipeLeft() {
		return false;
	}

	public boolean onSwipeTop() {
		return false;
	}

	public boolean onSwipeBottom() {
		return false;
	}
}
