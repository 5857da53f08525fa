/*
 * Reports two-finger rotation between the stored baseline event and each new move. The second
 * finger going down resets state and starts the gesture only if neither pointer lies in the screen
 * edge band. Otherwise later moves recheck and start the gesture once both pointers leave the
 * band. The rotating flag here means "near the edge", not "turning". While a gesture is in
 * progress, accepted moves advance the baseline, so each angle is a step; lifting a finger or a
 * cancel ends it.
 */
package dk.taltaren.features.canvasrotater.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector {
	private final OnRotateListener listener;
	private boolean rotating;

	public RotateGestureDetector(Context ctx, OnRotateListener listener) {
		super(ctx);

		this.listener = listener;
	}

	@Override
	protected void onStartEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
		case MotionEvent.ACTION_POINTER_DOWN:
			reset(); // want to gobble all pointers
			prevEvent = MotionEvent.obtain(event);
			timeDelta = 0;

			updateState(event);

			rotating = isNearEdge(event);
			if (!rotating) {
				inProgress = listener.onRotateBegin(this);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			if (!rotating) {
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (rotating) {
				rotating = isNearEdge(event);
				if (!rotating) {
					inProgress = listener.onRotateBegin(this);
				}
			}
			break;
		}
	}

	@Override
	protected void onProgressEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
		case MotionEvent.ACTION_POINTER_UP:
			// The lifting pointer is still part of this event, so index 1 exists for the span
			// update.
			updateState(event);

			if (!rotating) {
				listener.onRotateEnd(this);
			}

			reset();
			break;

		case MotionEvent.ACTION_MOVE: {
			updateState(event);

			// the listener is only asked when the pressure has not dropped too much
			final boolean updatePrevious = currPressure / prevPressure > 0.67f;
			// Accepted steps replace the baseline, so getAngle next returns only the new
			// increment.
			if (updatePrevious && listener.onRotate(this)) {
				prevEvent.recycle();
				prevEvent = MotionEvent.obtain(event);
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			if (!rotating) {
				listener.onRotateEnd(this);
			}

			reset();
			break;
		}
	}

	@Override
	protected void reset() {
		super.reset();
		rotating = false;
	}

	public float getAngle() {
		// Example: a previous span of (100,0) is 0 degrees and a current span of (0,100) is 90
		// degrees, so the angle is -90.
		float angle = (float) ((Math.atan2(prevSpanY, prevSpanX) - Math.atan2(
				currSpanY, currSpanX)) * 180 / Math.PI);
		return angle;
	}

	public static interface OnRotateListener {
		public boolean onRotate(RotateGestureDetector detector);

		public boolean onRotateBegin(RotateGestureDetector detector);

		public void onRotateEnd(RotateGestureDetector detector);
	}

	public static class SimpleOnRotateListener implements OnRotateListener {

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}

		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			return true;
		}

		@Override
		public void onRotateEnd(RotateGestureDetector detector) {
		}
	}
}
