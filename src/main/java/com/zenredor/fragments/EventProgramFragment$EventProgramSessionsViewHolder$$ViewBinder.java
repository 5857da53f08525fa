/*
 * Fills a session row holder's title, description, divider, time, location, icon and progress
 * fields from the row view, and sends taps on the icon container to the holder's calendar handler.
 * unbind clears the same fields, so a new bind must run before the holder reads them again.
 */
package com.zenredor.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class EventProgramFragment$EventProgramSessionsViewHolder$$ViewBinder<T extends EventProgramFragment.EventProgramSessionsViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.description = finder.castView(finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'");
        // colorDivider is only used as a plain View, so it is stored without a cast.
        target.colorDivider = finder.findRequiredView(source, R.id.color_divider, "field 'colorDivider'");
        target.timeText = finder.castView(finder.findRequiredView(source, R.id.time_text, "field 'timeText'"), R.id.time_text, "field 'timeText'");
        target.location = finder.castView(finder.findRequiredView(source, R.id.location, "field 'location'"), R.id.location, "field 'location'");
        target.calendarIcon = finder.castView(finder.findRequiredView(source, R.id.calendar_icon, "field 'calendarIcon'"), R.id.calendar_icon, "field 'calendarIcon'");
        target.progress = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progress'"), R.id.progress, "field 'progress'");
        // The tap target is the container around the icon, not the icon itself; ButterKnife's
        // debouncing listener ignores a second click that arrives before the first has been
        // handled, which damps accidental double taps on the join and leave toggle.
        View view = finder.findRequiredView(source, R.id.calendar_icon_container, "method 'onCalendarClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCalendarClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {

        target.title = null;
        target.description = null;
        target.colorDivider = null;
        target.timeText = null;
        target.location = null;
        target.calendarIcon = null;
        target.progress = null;
    }
}
