/*
 * NImageButton that sets a 0.7 selected-state alpha in every constructor. It also ties its enabled
 * alpha to setEnabled, using 1.0 when enabled and 0.7 when disabled.
 */
package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class NAutoSelectedStateImageButtonAlpha extends NImageButton
{
	public NAutoSelectedStateImageButtonAlpha(Context context)
	{
		super(context);
		setSelectedStateAlpha(0.7f);
	}
	
	public NAutoSelectedStateImageButtonAlpha(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setSelectedStateAlpha(0.7f);
	}
	
	public NAutoSelectedStateImageButtonAlpha(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setSelectedStateAlpha(0.7f);
	}

	/**
	 * The constructors do not call setEnabled, so this alpha first changes on the first setEnabled
	 * call and then follows the latest one.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if(enabled)
			setEnabledAlpha(1.0f);
		else
			setEnabledAlpha(0.7f);
	}
	
	
}
