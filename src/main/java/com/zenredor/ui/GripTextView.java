/*
 * An AppCompatTextView that, when inflated with XML attributes, sets its text color from
 * AppConfig's shared color and can also fill its background with that color.
 */
package com.zenredor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.remode.R;
import com.zenredor.util.AppConfig;

public class GripTextView extends AppCompatTextView {

    private static final String simpleName = GripTextView.class.getSimpleName();

    /**
     * This constructor skips applyThemeColor, so a text view created in code shows the default
     * text color until someone sets one.
     */
    public GripTextView(Context context) {
        super(context);
    }

    public GripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeColor(context, attrs);
    }

    public GripTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyThemeColor(context, attrs);
    }

    private void applyThemeColor(Context context, AttributeSet attrs) {

        // The styled array is read by position: index 0 holds the text flag and index 1 the
        // background flag, both false when missing.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GlobalThemeColor);

        boolean styleText = ta.getBoolean(0, false);

        boolean styleBackground = ta.getBoolean(1, false);

        setTextColor(AppConfig.getInstance().getColor());

        // The text color is already applied unconditionally. This branch adds the background fill
        // only when the second flag is true.
        if (styleBackground) {
            setBackgroundColor(AppConfig.getInstance().getColor());
        }

        // be sure to always recycle TypedArray's!
        ta.recycle();
    }
}
