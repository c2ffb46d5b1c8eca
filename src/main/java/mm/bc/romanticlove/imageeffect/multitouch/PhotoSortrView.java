/*
 * Draws one drawable at a centre point and scale kept in fields, and moves it by touch. One finger
 * moving shifts the centre by its travel; two fingers moving scale it by the change in their
 * distance. onTouchEvent records every event, so each move is measured against the one before;
 * loadImage zeroes the scale so the next draw fits the new image.
 */
package mm.bc.romanticlove.imageeffect.multitouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

// Shows the photo of frame_activity: one finger drags it, two pinch it.
public class PhotoSortrView extends View {

	private Drawable image;
	// The image's centre in the view and its scale; 0 until it is first drawn.
	private float centreX, centreY, scale;
	// The last touch: its fingers, their middle and, with two, their distance.
	private int lastCount;
	private float lastX, lastY, lastSpan;

	public PhotoSortrView(Context context) {
		super(context);
	}

	public void loadImage(Context context, Drawable drawable) {
		image = drawable;
		scale = 0;
		invalidate();
	}

	public void removeImages() {
		image = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new image is centred and scaled to fit inside the view.
		if (scale == 0) {
			centreX = getWidth() / 2f;
			centreY = getHeight() / 2f;
			// Fit by the tighter side: a 100x100 image in a 400x800 view gets min(4, 8) = 4 and is
			// drawn 400x400, centred.
			scale = Math.min((float) getWidth() / image.getIntrinsicWidth(),
					(float) getHeight() / image.getIntrinsicHeight());
		}
		float halfW = image.getIntrinsicWidth() * scale / 2;
		float halfH = image.getIntrinsicHeight() * scale / 2;
		image.setBounds((int) (centreX - halfW), (int) (centreY - halfH),
				(int) (centreX + halfW), (int) (centreY + halfH));
		image.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fingers past the second are ignored.
		int count = Math.min(event.getPointerCount(), 2);
		float x = event.getX(0), y = event.getY(0), span = 0;
		if (count == 2) {
			span = (float) Math.hypot(x - event.getX(1), y - event.getY(1));
			x = (x + event.getX(1)) / 2;
			y = (y + event.getY(1)) / 2;
		}
		// A move goes on from the last touch while the same fingers are down.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& count == lastCount) {
			if (count == 1) {
				centreX += x - lastX;
				centreY += y - lastY;
			} else
				scale *= span / lastSpan;
			invalidate();
		}
		// Recorded even when nothing moved, so a change in finger count only sets a new baseline
		// and the photo doesn't jump.
		lastCount = count;
		lastX = x;
		lastY = y;
		lastSpan = span;
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}

}
