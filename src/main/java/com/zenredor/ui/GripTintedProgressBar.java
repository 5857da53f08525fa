/*
 * A ProgressBar that recolors itself with the app's shared color when it is inflated with XML
 * attributes. It picks a tinting method by the running Android API level.
 */
package com.zenredor.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;

public class GripTintedProgressBar extends ProgressBar {

    private static final String simpleName = GripTintedProgressBar.class.getSimpleName();

    public GripTintedProgressBar(Context context) {
        super(context);
    }

    public GripTintedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public GripTintedProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTint();
    }

    private void applyTint() {
        // On Lollipop and above, the indeterminate drawable gets an SRC_ATOP color filter with
        // AppConfig's color, which keeps the drawable's shape and replaces its pixels with that
        // color. TintHelper tints the progress drawable. Each drawable is changed only if it
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getIndeterminateDrawable() != null) {
                getIndeterminateDrawable().setColorFilter(AppConfig.getInstance().getColor(), PorterDuff.Mode.SRC_ATOP);
            }

            if (getProgressDrawable() != null) {
                TintHelper.tintProgressBar(this);
            }
        }
        else {
            // Below Lollipop, tint lists from TintHelper are set on both the indeterminate part
            // and the progress part instead.
            setIndeterminateTintList(TintHelper.themeColorStateList());
            setProgressTintList(TintHelper.themeColorStateList());
        }
    }
}
