/*
 * Binds NotificationsListFragment's list, pull-to-refresh container and toolbar title after the
 * base binder runs. Each id is required, so a layout that lacks one, or has a view of another type
 * there, fails at bind time. unbind clears the three fields after the base unbind.
 */
package com.zenredor.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class NotificationsListFragment$$ViewBinder<T extends com.zenredor.fragments.NotificationsListFragment>
        extends BaseFragmentNew$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
                     Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.swipe_to_refresh_container, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_to_refresh_container, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.toolbarTitle = null;
    }
}
