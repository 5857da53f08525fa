/*
 * An ImageView that shows an animated spinner while AQuery loads a remote image into it. Outside
 * edit mode, the constructors start it invisible with a small spinner already running. Each
 * setImageFromURL variant makes the view visible and builds a spinner sized by animStyle. It then
 * hands the URL to the caller's AQuery and puts the spinner in place only when that AQuery has no
 * cached bitmap for the URL. The stored context is what those later calls use to build spinners,
 * so every constructor sets it.
 */
package dk.taltaren.widgets.imageviews;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dk.taltaren.progress.ProgressDrawables;
import dk.taltaren.utils.Logger;

public class NImageViewProgress extends ImageView
{
	private String className = NImageViewProgress.class.getName();
	private Context context;

	@Deprecated
	public NImageViewProgress(Context context)
	{
		super(context);
		this.context = context;
		// The view stays invisible until a setImageFromURL method makes it VISIBLE, even though
		// the spinner is already animating.
		this.setVisibility(INVISIBLE);
		AnimationDrawable spinner = ProgressDrawables.createSmallProgress(context);
		setImageDrawable(spinner);
		spinner.start();
	}

	@Deprecated
	public NImageViewProgress(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// In a layout editor preview, the spinner setup is skipped and the view keeps its default
		// visibility and drawable.
		if (!isInEditMode())
		{
			this.setVisibility(INVISIBLE);
			AnimationDrawable spinner = ProgressDrawables.createSmallProgress(context);
			setImageDrawable(spinner);
			spinner.start();
		}
	}

	@Deprecated
	public NImageViewProgress(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		if (!isInEditMode())
		{
			this.setVisibility(INVISIBLE);
			AnimationDrawable spinner = ProgressDrawables.createSmallProgress(context);
			setImageDrawable(spinner);
			spinner.start();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Deprecated
	public void setImageFromURL(String url, com.androidquery.AQuery aq, int animStyle)
	{
		this.setVisibility(View.VISIBLE);
		AnimationDrawable anim = null;
		// animStyle 1, 2 and 3 pick the small, medium and large spinners. Any other value, 0
		// included, builds a small one, but for 0 it is never shown. For example, animStyle 3 with
		// an uncached URL leaves a running large spinner in the view.
		switch (animStyle)
		{
			case 1:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
			case 2:
				anim = ProgressDrawables.createMediumProgress(context);
				break;
			case 3:
				anim = ProgressDrawables.createLargeProgress(context);
				break;
			default:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
		}

		((com.androidquery.AQuery) aq.id(this)).image(url);
		// The spinner is set only after the URL has been passed on, and only when aq.getCachedImage(url)
		// returns null and animStyle is not 0. Otherwise the view keeps whatever drawable that
		// call left.
		if (aq.getCachedImage(url) == null && animStyle != 0)
		{
			this.setImageDrawable(anim);
			anim.start();
		}

	}

	@Deprecated
	public void setImageFromURL(String url, com.androidquery.AQuery aq, int animStyle, int height)
	{
		this.setVisibility(View.VISIBLE);
		// This writes into the existing layout params, so the view must already have some, since
		// getLayoutParams() returns null before any are set. The new height applies at the next
		// layout pass.
		this.getLayoutParams().height = height;
		AnimationDrawable anim = null;
		switch (animStyle)
		{
			case 1:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
			case 2:
				anim = ProgressDrawables.createMediumProgress(context);
				break;
			case 3:
				anim = ProgressDrawables.createLargeProgress(context);
				break;
			default:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
		}

		((com.androidquery.AQuery) aq.id(this)).image(url);
		if (aq.getCachedImage(url) == null && animStyle != 0)
		{
			this.setImageDrawable(anim);
			anim.start();
		}
	}

	@Deprecated
	public void setImageFromURL(String url, com.androidquery.AQuery aq, int animStyle, com.androidquery.callback.ImageOptions imageOptions)
	{
		this.setVisibility(View.VISIBLE);
		AnimationDrawable anim = null;
		switch (animStyle)
		{
			case 1:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
			case 2:
				anim = ProgressDrawables.createMediumProgress(context);
				break;
			case 3:
				anim = ProgressDrawables.createLargeProgress(context);
				break;
			default:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
		}

		// A null imageOptions is not thrown. The NullPointerException is only passed to Logger,
		// and the load falls back to the plain image(url) overload.
		if (imageOptions == null)
		{
			Logger.logException(new NullPointerException("imageOptions is null!"));
			((com.androidquery.AQuery) aq.id(this)).image(url);
		}
		else
		{
			((com.androidquery.AQuery) aq.id(this)).image(url, imageOptions);
		}

		if (aq.getCachedImage(url) == null  && animStyle != 0)
		{
			this.setImageDrawable(anim);
			anim.start();
		} 

	}

	@Deprecated
	public void setImageFromURL(String url, com.androidquery.AQuery aq, int animStyle, com.androidquery.callback.ImageOptions imageOptions, int height)
	{
		this.setVisibility(View.VISIBLE);
		// As in the other height overload, the view must already have layout params before this
		// assignment.
		this.getLayoutParams().height = height;
		AnimationDrawable anim = null;
		switch (animStyle)
		{
			case 1:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
			case 2:
				anim = ProgressDrawables.createMediumProgress(context);
				break;
			case 3:
				anim = ProgressDrawables.createLargeProgress(context);
				break;
			default:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
		}

		if (imageOptions == null)
		{
			Logger.logException(new NullPointerException("imageOptions is null!"));
			((com.androidquery.AQuery) aq.id(this)).image(url);
		}
		else
		{
			((com.androidquery.AQuery) aq.id(this)).image(url, imageOptions);
		}

		if (aq.getCachedImage(url) == null  && animStyle != 0)
		{
			this.setImageDrawable(anim);
			anim.start();
		}

	}


	@Deprecated
	public void setImageFromURLShouldDelay(int deltaScrolled, View v, ViewGroup parent, String url, com.androidquery.AQuery aq, int animStyle)
	{
		// The view is made visible even when shouldDelay holds and no load starts. In that case it
		// shows the spinner, or its previous drawable when the URL is cached or animStyle is 0.
		this.setVisibility(View.VISIBLE);
		AnimationDrawable anim = null;
		switch (animStyle)
		{
			case 1:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
			case 2:
				anim = ProgressDrawables.createMediumProgress(context);
				break;
			case 3:
				anim = ProgressDrawables.createLargeProgress(context);
				break;
			default:
				anim = ProgressDrawables.createSmallProgress(context);
				break;
		}

		// Both branches end with the same spinner check. Only the false branch also passes the URL
		// through aq.id(this).image(url).
		if (aq.id(this).shouldDelay(deltaScrolled, v, parent, url))
		{
			if (aq.getCachedImage(url) == null && animStyle != 0)
			{
				this.setImageDrawable(anim);
				anim.start();
			}
		}
		else
		{
			((com.androidquery.AQuery) aq.id(this)).image(url);
			if (aq.getCachedImage(url) == null  && animStyle != 0)
			{
				this.setImageDrawable(anim);
				anim.start();
			}
		}
	}
}
