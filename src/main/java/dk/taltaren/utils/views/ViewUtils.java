package dk.taltaren.utils.views;

import android.view.View;

public class ViewUtils {

	/**
	 * x and y are in the view's own coordinates, as MotionEvent.getX/getY give them to the
	 * view's touch listener.
	 */
	public static boolean isTouchInsideView(View view, float x, float y) {
		return x >= 0 && y >= 0 && x <= view.getWidth() && y <= view.getHeight();
	}
}
