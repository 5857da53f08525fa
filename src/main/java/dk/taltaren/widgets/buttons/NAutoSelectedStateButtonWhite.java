/*
 * NButton whose three constructors each call setSelectedStateWhiteTop with 0.3 right after super,
 * which is twice the 0.15 that AlertButtonStyler uses for LIGHTER.
 */
package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class NAutoSelectedStateButtonWhite extends NButton
{
	public NAutoSelectedStateButtonWhite(Context context)
	{
		super(context);
		setSelectedStateWhiteTop(0.3f);
	}
	
	public NAutoSelectedStateButtonWhite(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setSelectedStateWhiteTop(0.3f);
	}
	
	public NAutoSelectedStateButtonWhite(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setSelectedStateWhiteTop(0.3f);
	}
}
