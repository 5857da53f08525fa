/*
 * Computes the vector from pointer 0 to pointer 1 in both the baseline and the current event, and
 * tests pointers against an edge band in screen pixels. updateState needs both events to hold at
 * least two pointers. isNearEdge rebuilds the screen bounds from the display metrics on each call,
 * shrunk by the system's scaled edge slop.
 */
package dk.taltaren.features.canvasrotater.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
	private final float edgeSlop;
	private float maxX;
	private float maxY;

	protected float prevSpanX;
	protected float prevSpanY;
	protected float currSpanX;
	protected float currSpanY;
	private float startX;
	private float startY;

	public TwoFingerGestureDetector(Context context) {
		super(context);

		ViewConfiguration config = ViewConfiguration.get(context);
		edgeSlop = config.getScaledEdgeSlop();
	}

	@Override
	protected void updateState(MotionEvent event) {
		super.updateState(event);

		final MotionEvent prev = prevEvent;

		startX = -1;
		startY = -1;

		final float px0 = prev.getX(0);
		final float py0 = prev.getY(0);
		final float px1 = prev.getX(1);
		final float py1 = prev.getY(1);
		final float pvx = px1 - px0;
		final float pvy = py1 - py0;
		prevSpanX = pvx;
		prevSpanY = pvy;

		final float cx0 = event.getX(0);
		final float cy0 = event.getY(0);
		final float cx1 = event.getX(1);
		final float cy1 = event.getY(1);
		final float cvx = cx1 - cx0;
		final float cvy = cy1 - cy0;
		currSpanX = cvx;
		currSpanY = cvy;
	}

	protected static float getPointerX(MotionEvent event, int pointerIndex) {
		// Raw coordinates exist only for the first pointer, so its screen offset is applied to the
		// other one; example: raw 150 and local 50 give an offset of 100, so a pointer at local
		// 200 maps to 300. A missing pointer yields 0.
		float offsetX = event.getRawX() - event.getX();

		return pointerIndex < event.getPointerCount() ? offsetX
				+ event.getX(pointerIndex) : 0;
	}

	protected static float getPointerY(MotionEvent event, int pointerIndex) {
		float offsetY = event.getRawY() - event.getY();

		return pointerIndex < event.getPointerCount() ? offsetY
				+ event.getY(pointerIndex) : 0;
	}

	protected boolean isNearEdge(MotionEvent event) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		maxX = metrics.widthPixels - edgeSlop;
		maxY = metrics.heightPixels - edgeSlop;

		final float minX = edgeSlop;
		final float minY = edgeSlop;

		float x0 = event.getRawX();
		float y0 = event.getRawY();
		float x1 = getPointerX(event, 1);
		float y1 = getPointerY(event, 1);

		boolean p0Near = x0 < minX || y0 < minY || x0 > maxX || y0 > maxY;
		boolean p1Near = x1 < minX || y1 < minY || x1 > maxX || y1 > maxY;
		// True when either pointer lies within the slop of any screen side; a missing second
		// pointer reads as 0 and so counts as near whenever the slop is above zero.
		boolean nearEdge = (p0Near && p1Near) || p0Near || p1Near;

		return nearEdge;
	}
}
