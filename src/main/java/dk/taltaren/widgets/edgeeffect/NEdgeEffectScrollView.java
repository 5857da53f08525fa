package dk.taltaren.widgets.edgeeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose overscroll glow can be given a colour.
 */
public class NEdgeEffectScrollView extends ScrollView {

	public NEdgeEffectScrollView(Context context) {
		super(context);
	}

	public NEdgeEffectScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NEdgeEffectScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param colorRes a colour resource, e.g. R.color.colorPrimary
	 */
	public void setEdgeEffectColorRes(int colorRes) {
		setEdgeEffectColor(getResources().getColor(colorRes));
	}
}
