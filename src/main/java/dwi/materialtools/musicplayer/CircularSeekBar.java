/*
 * Draws a progress ring and turns a drag around it into a progress from 0 to 100. Touch events go
 * through onTouchEvent into setProgress, which clamps the value, tells the listener and redraws.
 * onDraw then reads progress to draw the arc and the thumb. Drawing and the touch test both use
 * radius(), which comes from the view's size less the thumb's radius.
 */
package dwi.materialtools.musicplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a ring with the played arc from the top, clockwise, and a thumb at its end.
 * Progress runs from 0 to 100; a drag that starts on the ring moves it.
 */
public class CircularSeekBar extends View {

	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(CircularSeekBar seekBar);

		void onStopTrackingTouch(CircularSeekBar seekBar);
	}

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Set in the constructor to 8dp; radius() takes it off the half-size so that the thumb fits
	 * inside the view.
	 */
	private final float thumbRadius;
	private int progress;
	private OnCircularSeekBarChangeListener listener;

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		thumbRadius = 8 * density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * density);
		ringPaint.setColor(Color.GRAY);
		// set copies every attribute of ringPaint, colour included, so the cyan has to be set
		// after it.
		arcPaint.set(ringPaint);
		arcPaint.setColor(Color.CYAN);
		thumbPaint.setColor(Color.WHITE);
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int value, boolean fromUser) {
		// Clamps before notifying, so 150 becomes 100 and -5 becomes 0; the listener is called
		// even when the value has not changed.
		progress = Math.max(0, Math.min(100, value));
		if (listener != null)
			listener.onProgressChanged(this, progress, fromUser);
		invalidate();
	}

	private float radius() {
		// Example: a 200 by 200 view at density 2 has a thumb radius of 16, so the ring's radius
		// is 100 - 16 = 84.
		return Math.min(getWidth(), getHeight()) / 2f - thumbRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, ringPaint);
		// A progress of 25 gives a sweep of 90 degrees; the start angle of -90 is the top, and
		// positive sweeps run clockwise on screen.
		float sweep = 360f * progress / 100;
		canvas.drawArc(oval, -90, sweep, false, arcPaint);
		double angle = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + r * (float) Math.cos(angle), cy + r * (float) Math.sin(angle), thumbRadius, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// With a ring radius of 84 and a thumb radius of 16, a press is taken only between 52
			// and 116 from the centre. Returning false leaves the rest of that gesture to other
			// views.
			if (Math.abs(Math.hypot(dx, dy) - radius()) > 2 * thumbRadius)
				return false;
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (listener != null)
				listener.onStartTrackingTouch(this);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null)
				listener.onStopTrackingTouch(this);
			return true;
		}
		// The angle from the top, clockwise, gives the progress: the right edge is 25.
		double degrees = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
		// A press also reaches this line, so the progress jumps to the touched point. atan2 gives
		// -90 at the top, which becomes 0 after adding 450 and taking the remainder. 359 degrees
		// rounds to 100.
		setProgress((int) Math.round(degrees * 100 / 360), true);
		return true;
	}
}
