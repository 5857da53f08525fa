/*
 * Binds GlobalSearchFragment's required recycler id into recyclerView after the base binder runs,
 * and fails if the view is missing; unbind clears it after the base unbind.
 */
package com.zenredor.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.remode.R;

public class GlobalSearchFragment$$ViewBinder<T extends com.zenredor.fragments.GlobalSearchFragment>
        extends BaseFragmentNew$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
                     Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.recyclerView = null;
    }
}
