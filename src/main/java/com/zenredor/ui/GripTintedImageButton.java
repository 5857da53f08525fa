/*
 * An ImageButton whose image is tinted with the color state list from TintHelper whenever it is
 * created with XML attributes.
 */
package com.zenredor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.zenredor.util.TintHelper;

public class GripTintedImageButton extends ImageButton {

    private static final String simpleName = GripTintedImageButton.class.getSimpleName();

    /**
     * No tint is applied on this path, so an instance created from code shows its image untinted.
     */
    public GripTintedImageButton(Context context) {
        super(context);
    }

    public GripTintedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public GripTintedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTint();
    }

    private void applyTint() {
        setImageTintList(TintHelper.themeColorStateList());
    }
}
