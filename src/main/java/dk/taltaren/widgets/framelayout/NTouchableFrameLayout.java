package dk.taltaren.widgets.framelayout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports each touch going to its children (e.g. a map) to a TouchListener. The
 * touch still reaches the children.
 */
public class NTouchableFrameLayout extends FrameLayout {

	/**
	 * Implementers override onTouch only when they need the touches.
	 */
	public interface TouchListener {
		default void onTouch(MotionEvent event) {
		}
	}

	private TouchListener touchListener;

	public NTouchableFrameLayout(Context context) {
		super(context);
	}

	public void setOnTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}
}
