package dk.taltaren.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with a theme. With defaultBehaviorEnabled (the default) show() makes it cancelable by
 * back and by touching outside; a subclass that sets these itself turns the flag off.
 */
public class BaseDialog extends Dialog {

	protected boolean defaultBehaviorEnabled = true;

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public void show() {
		if (defaultBehaviorEnabled) {
			setCancelable(true);
			setCanceledOnTouchOutside(true);
		}
		super.show();
	}
}
