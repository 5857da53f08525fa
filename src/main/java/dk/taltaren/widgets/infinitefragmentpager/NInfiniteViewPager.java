/*
 * A ViewPager whose two constructors both keep up to nine pages on each side of the current page
 * alive offscreen.
 */
package dk.taltaren.widgets.infinitefragmentpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class NInfiniteViewPager extends ViewPager
{

	public NInfiniteViewPager(Context context)
	{
		super(context);

		setOffscreenPageLimit(9);
	}

	public NInfiniteViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setOffscreenPageLimit(9);
	}
}
