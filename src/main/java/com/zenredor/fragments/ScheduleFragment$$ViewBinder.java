/*
 * Binds ScheduleFragment's view switcher and its two tab buttons, routing each button's taps
 * through a debouncing listener to myScheduleClick or eventProgramClick. unbind clears the three
 * fields after the parent binder's own unbind.
 */
package com.zenredor.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

/**
 * Binds the views and the click handlers of {@link ScheduleFragment}.
 */
public class ScheduleFragment$$ViewBinder<T extends ScheduleFragment>
    extends BaseFragmentNew$$ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {

        super.bind(finder, target, source);

        target.viewSwitcher = finder.castView(finder.findRequiredView(source,
                        R.id.view_switcher, "field 'viewSwitcher'"),
                        R.id.view_switcher, "field 'viewSwitcher'");

        // One lookup serves both the field and the click listener, so its description names both
        // for the error thrown when the id is missing.
        View myScheduleView = finder.findRequiredView(source,
                        R.id.my_schedule_button, "field 'myScheduleButton' and method 'myScheduleClick'");
        target.myScheduleButton = finder.castView(myScheduleView,
                        R.id.my_schedule_button, "field 'myScheduleButton'");
        // The listener captures target, which is why that parameter is final.
        myScheduleView.setOnClickListener(new DebouncingOnClickListener() {
                  @Override public void doClick(View v)
                  {
                      target.myScheduleClick(v);
                  }
              });

        View eventProgramView = finder.findRequiredView(source,
                        R.id.event_program_button, "field 'eventProgramButton' and method 'eventProgramClick'");
        target.eventProgramButton = finder.castView(eventProgramView,
                        R.id.event_program_button, "field 'eventProgramButton'");
        eventProgramView.setOnClickListener(new DebouncingOnClickListener() {
                  @Override public void doClick(View v)
                  {
                      target.eventProgramClick(v);
                  }
              });
    }

    @Override
    public void unbind(T target)
    {
        super.unbind(target);

        // Only the field references are cleared; the listeners stay attached to the views.
        target.viewSwitcher = null;
        target.myScheduleButton = null;
        target.eventProgramButton = null;
    }
}
