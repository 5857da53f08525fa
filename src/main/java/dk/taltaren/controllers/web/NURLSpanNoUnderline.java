/*
 * A link span with a null URL that keeps the inherited link styling but removes the underline.
 */
package dk.taltaren.controllers.web;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class NURLSpanNoUnderline extends URLSpan {
	protected NURLSpanNoUnderline() {
		super((String) null);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
