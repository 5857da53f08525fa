/*
 * Binds the event program screen's date strip, session list and swipe-to-refresh container into
 * the fragment's fields after the base class binds its own, and nulls them after the base unbind.
 * ButterKnife's findRequiredView fails with the quoted field description when an ID is missing
 * from the layout, and castView fails the same way when the view has a different type.
 */
package com.zenredor.fragments;

import butterknife.ButterKnife;

import com.remode.R;

public class EventProgramFragment$$ViewBinder<T extends EventProgramFragment> extends BaseFragmentNew$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        target.calendarRecycler = finder.castView(finder.findRequiredView(source, R.id.calendar_recycler, "field 'calendarRecycler'"), R.id.calendar_recycler, "field 'calendarRecycler'");
        target.sessionsRecycler = finder.castView(finder.findRequiredView(source, R.id.sessions_recycler, "field 'sessionsRecycler'"), R.id.sessions_recycler, "field 'sessionsRecycler'");
        target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_to_refresh_container, "field 'swipeRefreshLayout'"), R.id.swipe_to_refresh_container, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.calendarRecycler = null;
        target.sessionsRecycler = null;
        target.swipeRefreshLayout = null;
    }
}
