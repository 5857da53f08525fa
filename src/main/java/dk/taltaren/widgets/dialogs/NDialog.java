package dk.taltaren.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with a theme. While dismissable is false, dismiss() leaves the dialog showing.
 */
public class NDialog extends Dialog {

	protected boolean dismissable = true;

	public NDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public void dismiss() {
		if (dismissable) {
			super.dismiss();
		}
	}
}
