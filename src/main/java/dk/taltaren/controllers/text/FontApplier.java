package dk.taltaren.controllers.text;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets typefaces on text views. applyTypeface sets a given typeface; applyFontStyle keeps each
 * view's font family and changes only its style ('b' bold, anything else regular).
 */
public class FontApplier {

	private static FontApplier instance;

	public static FontApplier getInstance() {
		if (instance == null) instance = new FontApplier();
		return instance;
	}

	/**
	 * A null typeface changes nothing, and null views are skipped.
	 */
	public static void applyTypeface(Typeface typeface, TextView... views) {
		if (typeface == null || views == null) {
			return;
		}
		for (TextView view : views) {
			if (view != null) {
				view.setTypeface(typeface);
			}
		}
	}

	public void applyFontStyle(char style, TextView... views) {
		if (views == null) {
			return;
		}
		int typefaceStyle = style == 'b' ? Typeface.BOLD : Typeface.NORMAL;
		for (TextView view : views) {
			if (view != null) {
				view.setTypeface(Typeface.create(view.getTypeface(), typefaceStyle));
			}
		}
	}
}
