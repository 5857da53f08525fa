/*
 * A Button that, when inflated from XML, sets its text color from the app-wide color held by
 * AppConfig and can also paint its background in that color.
 */
package com.zenredor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.remode.R;
import com.zenredor.util.AppConfig;

public class GripButton extends Button {

    private static final String simpleName = GripButton.class.getSimpleName();

    /**
     * A button built in code without attributes keeps its default colors, because applyThemeColor
     * runs only in the attribute-taking constructors.
     */
    public GripButton(Context context) {
        super(context);
    }

    public GripButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeColor(context, attrs);
    }

    public GripButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyThemeColor(context, attrs);
    }

    private void applyThemeColor(Context context, AttributeSet attrs) {

        // Index 0 of this array is the text flag and index 1 is the background flag, both false
        // when absent. Only the background flag changes the outcome.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GlobalThemeColor);

        boolean styleText = ta.getBoolean(0, false);

        boolean styleBackground = ta.getBoolean(1, false);

        setTextColor(AppConfig.getInstance().getColor());

        // The background is painted only when the second attribute is true. The text color above
        // is set in every case.
        if (styleBackground) {
            setBackgroundColor(AppConfig.getInstance().getColor());
        }

        // be sure to always recycle TypedArray's!
        ta.recycle();
    }
}
