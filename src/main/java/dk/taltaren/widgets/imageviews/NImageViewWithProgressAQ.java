/*
 * Wraps an ImageView and a ProgressBar so a URL can load asynchronously with a visible busy
 * indicator. setImageAsync shows the bar and starts an AQuery load into the inner ImageView, and
 * the load's completion callback hides the bar again. setImageAsyncDelayed first asks the same
 * AQuery whether to defer. If so, it only blanks the image and shows the bar.
 */
package dk.taltaren.widgets.imageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * RelativeLayout with a full-size ImageView and a ProgressBar centred over it. Each instance
 * creates its own AQuery from the constructor's context.
 */
public class NImageViewWithProgressAQ extends RelativeLayout
{

	private AQuery aq;
	private ImageView imageView;
	private ProgressBar progressBar;

	public ImageView getmImageview()
	{
		return imageView;
	}

	public ProgressBar getmProgressBar()
	{
		return progressBar;
	}

	public AQuery getAq()
	{
		return aq;
	}

	public NImageViewWithProgressAQ(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		aq = new AQuery(context);
		initViews(context);
	}

	public NImageViewWithProgressAQ(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		aq = new AQuery(context);
		initViews(context);
	}

	public NImageViewWithProgressAQ(Context context)
	{
		super(context);
		aq = new AQuery(context);
		initViews(context);
	}

	private void initViews(Context context)
	{
		// Clears any existing children first, so the layout holds exactly the two views built
		// here.
		removeAllViews();
		imageView = new ImageView(context);
		progressBar = new ProgressBar(context);

		RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		RelativeLayout.LayoutParams imageViewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageViewLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// The ImageView is added before the ProgressBar, so the bar is drawn on top of the image.
		addView(imageView, imageViewLp);
		addView(progressBar, progressLp);
	}

	public void setImageAsync(String url)
	{
		imageView.setBackgroundColor(Color.TRANSPARENT);
		// The bar stays visible from here until the callback below runs.
		progressBar.setVisibility(View.VISIBLE);
		((AQuery) aq.id(imageView)).image(url, true, true, 0, 0, new BitmapAjaxCallback()
		{

			@Override
			protected void callback(String imageUri, ImageView view, Bitmap loadedBitmap, AjaxStatus loadedFrom)
			{
				// super.callback runs before the bar is hidden, so the base callback's behaviour is kept.
				super.callback(imageUri, view, loadedBitmap, loadedFrom);
				// loadedBitmap is not checked, so the bar is hidden whatever the outcome of the
				// load.
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void setImageAsyncDelayed(String url, int deltaScrolled, View v, ViewGroup parent)
	{
		// When deferring, no load is started and the bar keeps showing. The image appears only
		// after a later call where shouldDelay is false.
		if (aq.shouldDelay(deltaScrolled, v, parent, url))
		{
			imageView.setImageBitmap(null);
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			setImageAsync(url);
		}
	}
}
