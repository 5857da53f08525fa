/*
 * Base list adapter that keeps the context and a LayoutInflater for subclasses. Data is loaded by
 * the subclass's reloadData when the adapter is built, and again on refresh, which then notifies
 * observers.
 */
package dk.taltaren.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class NBaseAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * Creates the adapter and loads its data
	 */
	public NBaseAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// This runs before the subclass constructor body, so reloadData cannot rely on fields that
		// the subclass constructor sets.
		reloadData();
	}

	protected Context getContext() {
		return context;
	}

	protected abstract void reloadData();

	public void refresh() {
		reloadData();
		super.notifyDataSetChanged();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped rather than passed to BaseAdapter.
		if(observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
