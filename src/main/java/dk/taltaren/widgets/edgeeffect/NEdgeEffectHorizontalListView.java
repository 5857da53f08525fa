/*
 * Adapter items live in one horizontal LinearLayout, the scroll view's only child. setAdapter,
 * setDividerWidth and the data-set observer all lead to populate, which empties the row and
 * rebuilds it from position 0. Views are never recycled: each rebuild asks the adapter for fresh
 * views with a null convertView.
 */
package dk.taltaren.widgets.edgeeffect;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row that shows every item of a ListAdapter side by side, with
 * dividerWidth pixels between items. It rebuilds the row whenever the adapter's data changes.
 */
public class NEdgeEffectHorizontalListView extends HorizontalScrollView {

	private LinearLayout row;
	private ListAdapter adapter;
	private int dividerWidth;
	/**
	 * One final instance, so setAdapter can unregister exactly the observer it registered. Both
	 * callbacks do a full rebuild.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public NEdgeEffectHorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public NEdgeEffectHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NEdgeEffectHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than this view, which is what makes it
		// scroll; MATCH_PARENT height fills the view.
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregister from the old adapter first; otherwise its later changes would still rebuild
		// this row.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// With a null adapter, populate only empties the row.
		populate();
	}

	/**
	 * @param dividerWidth space between two items, in pixels
	 */
	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
		populate();
	}

	private void populate() {
		row.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, row);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The divider goes before every item but the first. For example, three items with a
			// divider of 8 get left margins 0, 8 and 8, so 16 px of gaps in all.
			if (i > 0) {
				params.leftMargin = dividerWidth;
			}
			row.addView(item, params);
		}
	}
}
