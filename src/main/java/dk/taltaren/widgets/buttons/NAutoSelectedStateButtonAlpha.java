/*
 * NButton that, in each of its three constructors, sets a 0.7 selected-state alpha right after
 * super. It also gives the same alpha to each compound drawable present at that moment. Drawables
 * added later get no alpha from this class, and all three constructors repeat identical steps.
 */
package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class NAutoSelectedStateButtonAlpha extends NButton
{
	public NAutoSelectedStateButtonAlpha(Context context)
	{
		super(context);
		setSelectedStateAlpha(0.7f);
		
		// Apply same alpha to compounds
		if(getCompoundDrawables() != null)
		{
			// Indexes 0 to 3 follow TextView's order of left, top, right, bottom. Only non-null
			// slots are changed, so a button with just a left icon calls
			// setSelectedStateCompoundAlpha once, with index 0.
			Drawable[] drawables = getCompoundDrawables();
			if(drawables[0] != null)
				setSelectedStateCompoundAlpha(0.7f, 0);
			if(drawables[1] != null)
				setSelectedStateCompoundAlpha(0.7f, 1);
			if(drawables[2] != null)
				setSelectedStateCompoundAlpha(0.7f, 2);
			if(drawables[3] != null)
				setSelectedStateCompoundAlpha(0.7f, 3);
		}
	}
	
	public NAutoSelectedStateButtonAlpha(Context context, AttributeSet attrs)
	{
		// With attrs, TextView's constructor has already set any compound drawables declared in
		// XML, so they are found here.
		super(context, attrs);
		setSelectedStateAlpha(0.7f);
		
		// Apply same alpha to compounds
		if(getCompoundDrawables() != null)
		{
			Drawable[] drawables = getCompoundDrawables();
			if(drawables[0] != null)
				setSelectedStateCompoundAlpha(0.7f, 0);
			if(drawables[1] != null)
				setSelectedStateCompoundAlpha(0.7f, 1);
			if(drawables[2] != null)
				setSelectedStateCompoundAlpha(0.7f, 2);
			if(drawables[3] != null)
				setSelectedStateCompoundAlpha(0.7f, 3);
		}
	}
	
	public NAutoSelectedStateButtonAlpha(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setSelectedStateAlpha(0.7f);
		
		// Apply same alpha to compounds
		if(getCompoundDrawables() != null)
		{
			Drawable[] drawables = getCompoundDrawables();
			if(drawables[0] != null)
				setSelectedStateCompoundAlpha(0.7f, 0);
			if(drawables[1] != null)
				setSelectedStateCompoundAlpha(0.7f, 1);
			if(drawables[2] != null)
				setSelectedStateCompoundAlpha(0.7f, 2);
			if(drawables[3] != null)
				setSelectedStateCompoundAlpha(0.7f, 3);
		}
	}
}
