/*
 * Stacks an NButton and a small spinner in one FrameLayout so the button can show progress over
 * itself. Each constructor builds both children through setupViews: the button fills the frame,
 * and the spinner is centered and starts hidden (GONE). Callers style the button or toggle the
 * spinner through the getters.
 */
package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base view for a button with a progressbar
 */
public class NProgressButton extends FrameLayout{

	private NButton nButton;
	private ProgressBar progressBar;
	private String storedButtonText;
	
	public NProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews(context);
	}
	
	public NProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}
	
	public NProgressButton(Context context) {
		super(context);
		setupViews(context);
	}

	private void setupViews(Context context) {
		nButton = new NButton(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		
		LayoutParams progParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progParams.gravity = Gravity.CENTER;
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The progress bar is added after the button, so the FrameLayout draws it on top, centered
		// over the button.
		addView(nButton, buttonParams);
		addView(progressBar, progParams);
	}
	
	/**
	 * Replaces only the field that getProgressBar returns; the bar added to the layout in
	 * setupViews stays as a child.
	 */
	public void setProgressBar(ProgressBar progBar) {
		progressBar = progBar;
	}
	
	public NButton getNButton() {
		return nButton;
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	
	public String getStoredButtonText() {
		return storedButtonText;
	}
}
