/*
 * ScrollView that ignores touch input until setScroll(true) is called. scrollEnabled starts false,
 * and onTouchEvent passes events to ScrollView only while it is true.
 */
package com.zenredor.menu.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SwipeScrollView extends ScrollView {

    public static final String TAG = SwipeScrollView.class.getName();

    boolean scrollEnabled = false;

    public SwipeScrollView(Context context) {
        super(context);
    }

    public SwipeScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, the && short-circuits, so ScrollView never sees the event and false is
        // returned; the touch is not consumed.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
