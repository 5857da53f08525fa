/*
 * Adds no behaviour to ListView: each of its three constructors only passes its arguments on to
 * the matching ListView constructor, so it works both from code and when inflated from layouts.
 */
package dk.taltaren.widgets.edgeeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for layouts; its overscroll glow takes the theme's colour.
 */
public class NEdgeEffectListView extends ListView {

	public NEdgeEffectListView(Context context) {
		super(context);
	}

	public NEdgeEffectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NEdgeEffectListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
