package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import dk.taltaren.utils.views.ViewUtils;

/**
 * The ImageButton counterpart of NButton: alpha for the disabled and the pressed state.
 */
public class NImageButton extends ImageButton {

	// true while a press that started on this button is in progress
	private boolean pressed;

	public NImageButton(Context context) {
		super(context);
	}

	public NImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Draws the image at this alpha (0..1).
	 */
	public void setEnabledAlpha(float alpha) {
		setImageAlpha((int) (255 * alpha));
	}

	/**
	 * Draws the image at this alpha while pressed and at full alpha otherwise. Same press rules as
	 * NButton: a move outside ends the press.
	 */
	public void setSelectedStateAlpha(final float alpha) {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setImageAlpha((int) (255 * alpha));
					pressed = true;
				} else if (pressed && event.getAction() == MotionEvent.ACTION_MOVE
						&& ViewUtils.isTouchInsideView(v, event.getX(), event.getY())) {
					setImageAlpha((int) (255 * alpha));
				} else {
					pressed = false;
					setImageAlpha(255);
				}
				return false;
			}
		});
	}
}
