/*
 * Tracks a drag by following the average position of all touching pointers. A down event stores a
 * copy as the baseline, and the first move asks the listener whether to start. Later moves measure
 * the centre shift from that baseline. The baseline advances only when the listener accepts a
 * step, so rejected steps add up into the next delta. Up or cancel ends the drag and recycles both
 * stored events.
 */
package dk.taltaren.features.canvasrotater.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends BaseGestureDetector {
	private PointF translation = new PointF();
	private PointF delta = new PointF();
	private static final PointF zeroPoint = new PointF();

	private final OnMoveListener listener;
	private PointF currCenter;
	private PointF prevCenter;

	public MoveGestureDetector(Context context, OnMoveListener listener) {
		super(context);

		this.listener = listener;
	}

	/**
	 * May return the shared static zero point, so callers must not write to it.
	 */
	public PointF getDelta() {
		return delta;
	}

	@Override
	protected void onStartEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			reset(); // want to gobble all pointers
			// The base updateState reads prevEvent, so the copy must be stored before it runs.
			prevEvent = MotionEvent.obtain(event);
			timeDelta = 0;

			updateState(event);
			break;
			
		case MotionEvent.ACTION_MOVE:
			inProgress = listener.onMoveBegin(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onProgressEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onMoveEnd(this);
			reset();
			break;

		case MotionEvent.ACTION_MOVE:
			updateState(event);

			// the listener is only asked when the pressure has not dropped too much
			final boolean updatePrevious = currPressure / prevPressure > 0.67f;
			// Example: pressures 0.6 then 0.3 give a ratio of 0.5, so the listener is not asked
			// and the baseline is kept.
			if (updatePrevious && listener.onMove(this)) {
				prevEvent.recycle();
				prevEvent = MotionEvent.obtain(event);
			}
			break;
		}
	}

	@Override
	protected void updateState(MotionEvent event) {
		super.updateState(event);

		final MotionEvent prev = prevEvent;

		currCenter = computeCenter(event);
		prevCenter = computeCenter(prev);

		// A change in pointer count would make the centre jump, so delta is zero then; otherwise
		// centres (100,100) and (110,95) give (10,-5).
		delta = prev.getPointerCount() != event.getPointerCount()
				? zeroPoint : new PointF(currCenter.x
				- prevCenter.x, currCenter.y - prevCenter.y);
		translation.x += delta.x;
		translation.y += delta.y;
	}

	private PointF computeCenter(MotionEvent event) {
		float x = 0f;
		float y = 0f;

		final int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		return new PointF(x / pointerCount, y / pointerCount);
	}

	public interface OnMoveListener {
		public boolean onMoveBegin(MoveGestureDetector detector);

		public boolean onMove(MoveGestureDetector detector);

		public void onMoveEnd(MoveGestureDetector detector);
	}

	public static class SimpleOnMoveListener implements OnMoveListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}

		@Override
		public boolean onMoveBegin(MoveGestureDetector detector) {
			return true;
		}

		@Override
		public void onMoveEnd(MoveGestureDetector detector) {
		}
	}
}
