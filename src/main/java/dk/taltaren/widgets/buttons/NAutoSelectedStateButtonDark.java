/*
 * NButton whose three constructors each call setSelectedStateDarkTop with 0.3 right after super,
 * which is twice the 0.15 that AlertButtonStyler uses for DARKER.
 */
package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class NAutoSelectedStateButtonDark extends NButton
{
	public NAutoSelectedStateButtonDark(Context context)
	{
		super(context);
		setSelectedStateDarkTop(0.3f);
	}
	
	public NAutoSelectedStateButtonDark(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setSelectedStateDarkTop(0.3f);
	}
	
	public NAutoSelectedStateButtonDark(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setSelectedStateDarkTop(0.3f);
	}
}
