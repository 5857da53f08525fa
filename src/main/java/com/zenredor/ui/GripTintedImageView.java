/*
 * An ImageView whose drawable is tinted with TintHelper's theme color state list when it is
 * inflated with XML attributes.
 */
package com.zenredor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenredor.util.TintHelper;

public class GripTintedImageView extends ImageView {

    private static final String simpleName = GripTintedImageView.class.getSimpleName();

    /**
     * Only the attribute-taking constructors call applyTint, so this one leaves the image
     * untinted.
     */
    public GripTintedImageView(Context context) {
        super(context);
    }

    public GripTintedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public GripTintedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTint();
    }

    private void applyTint() {
        setImageTintList(TintHelper.themeColorStateList());
    }
}
