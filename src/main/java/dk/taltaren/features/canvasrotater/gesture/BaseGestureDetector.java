package dk.taltaren.features.canvasrotater.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Keeps copies of the previous and current events and sends each event to the start hook or the
 * progress hook, depending on inProgress.
 */
public abstract class BaseGestureDetector {
	protected final Context context;

	protected boolean inProgress;

	protected MotionEvent prevEvent;
	protected MotionEvent currEvent;

	protected float currPressure;
	protected float prevPressure;
	protected long timeDelta;

	public BaseGestureDetector(Context context) {
		this.context = context;
	}

	/**
	 * All gesture entry points should call this method
	 * 
	 * @param event
	 *            the touch event to process
	 * @return always true
	 */
	public boolean handleTouch(MotionEvent event) {
		boolean gestureCandidate = true;

		final int action = event.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;

		if (!inProgress) {
			onStartEvent(actionCode, event);
		} else {
			onProgressEvent(actionCode, event);
		}

		return gestureCandidate;
	}

	/**
	 * Called for each touch event: onStartEvent while no gesture is in
	 * progress, onProgressEvent while one is.
	 */
	protected abstract void onStartEvent(int actionCode, MotionEvent event);
	protected abstract void onProgressEvent(int actionCode, MotionEvent event);

	protected void updateState(MotionEvent event) {
		// prevEvent must already be set; subclasses obtain it before their first call here.
		final MotionEvent prev = prevEvent;

		// Recycle the old copy before taking a new one so the pooled event is returned.
		if (currEvent != null) {
			currEvent.recycle();
			currEvent = null;
		}
		currEvent = MotionEvent.obtain(event);

		timeDelta = event.getEventTime() - prev.getEventTime();
		// Pressure is read at each event's action pointer.
		currPressure = event.getPressure(event.getActionIndex());
		prevPressure = prev.getPressure(prev.getActionIndex());
	}

	/**
	 * Returns both pooled copies and ends any gesture in progress.
	 */
	protected void reset() {
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}
		if (currEvent != null) {
			currEvent.recycle();
			currEvent = null;
		}
		inProgress = false;
	}
}
