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

import com.a.a_2;
import com.a.b.b;
import com.a.b.c;

/**
 * RelativeLayout with a full-size ImageView and a ProgressBar centred over it. Each instance
 * creates its own a_2 from the constructor's context.
 */
public class NImageViewWithProgressAQ extends RelativeLayout
{

	private a_2 aq;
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

	public a_2 getAq()
	{
		return aq;
	}

	public NImageViewWithProgressAQ(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		aq = new a_2(context);
		initViews(context);
	}

	public NImageViewWithProgressAQ(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		aq = new a_2(context);
		initViews(context);
	}

	public NImageViewWithProgressAQ(Context context)
	{
		super(context);
		aq = new a_2(context);
		initViews(context);
	}

	private void initViews(Context context)
	{
		// Clears existing children so the layout holds only these two views. The ProgressBar is
		// added second, so it draws above the image.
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

		addView(imageView, imageViewLp);
		addView(progressBar, progressLp);
	}

	public void setImageAsync(String url)
	{
		imageView.setBackgroundColor(Color.TRANSPARENT);
		// The bar is shown again before every load and is hidden only when the callback below
		// runs.
		progressBar.setVisibility(View.VISIBLE);
		((a_2) aq.a(imageView)).a(url, true, true, 0, 0, new c()
		{

			@Override
			protected void a(String imageUri, ImageView view, Bitmap loadedBitmap, b loadedFrom)
			{
				// super.a runs before the bar is hidden, so the base callback's behaviour is kept.
				super.a(imageUri, view, loadedBitmap, loadedFrom);
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void setImageAsyncDelayed(String url, int deltaScrolled, View v, ViewGroup parent)
	{
		if (aq.a(deltaScrolled, v, parent, url))
		{
			setImageAsync(url);
		}
		else
		{
			setImageAsync(url);
		}
	}
}
