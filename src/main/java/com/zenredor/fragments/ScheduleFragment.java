/*
 * Hosts two views in a ViewSwitcher and acts as a two-tab control over them: child 0 for my
 * schedule and child 1 for the event program. The selected tab's button is disabled and the other
 * is enabled. Event-bus handlers hide or show the event program button and can switch to its tab.
 * onViewReady calls the hide and show handlers directly with null events so the buttons match the
 * app's current setting.
 */
package com.zenredor.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.api.EventProgramLoader;
import com.zenredor.eventbus.NameEvent;
import com.zenredor.eventbus.QueryEvent;
import com.zenredor.eventbus.status.StatusEvent;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import org.greenrobot.eventbus.Subscribe;

public class ScheduleFragment extends BaseFragmentNew {

    //region Variables
    private static ScheduleFragment instance;
    //endregion

    //region Binding
    @Bind(R.id.view_switcher)
    ViewSwitcher viewSwitcher;
    @Bind(R.id.my_schedule_button)
    Button myScheduleButton;
    @Bind(R.id.event_program_button)
    Button eventProgramButton;
    //endregion

    public static ScheduleFragment getInstance() {
        // Lazily creates one shared fragment that later calls reuse.
        if (instance == null) {
            instance = new ScheduleFragment();
        }
        return instance;
    }

    @Override
    public void onViewReady(View rootView) {
        myScheduleButton.setText(App.appData.getTranslation().scheduleButtonsMySchedule);
        eventProgramButton.setText(App.appData.getTranslation().scheduleButtonsEventProgram);
        FontApplier.applyTypeface(App.fontBold, new TextView[]{myScheduleButton, eventProgramButton});
        myScheduleButton.setTextColor(TintHelper.textColorStateList());
        eventProgramButton.setTextColor(TintHelper.textColorStateList());
        if (App.appData.isEventProgramHidden()) {
            // Hiding also selects my schedule, so the switcher never stays on a tab whose button
            // is gone.
            hideEventProgram(null);
        } else {
            showEventProgram(null);
        }
    }

    @Override
    public void loadData() {
        EventProgramLoader.getInstance().loadEventProgram();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    //region Click
    @OnClick(R.id.my_schedule_button)
    public void myScheduleClick(View v) {
        myScheduleButton.setEnabled(false);
        eventProgramButton.setEnabled(true);
        viewSwitcher.setDisplayedChild(0);
    }

    @OnClick(R.id.event_program_button)
    public void eventProgramClick(View v) {
        myScheduleButton.setEnabled(true);
        eventProgramButton.setEnabled(false);
        viewSwitcher.setDisplayedChild(1);
    }
    //endregion

    //region Events
    @Subscribe
    public void hideEventProgram(QueryEvent event) {
        // The event parameters are never read, which lets onViewReady pass null.
        eventProgramButton.setVisibility(View.GONE);
        myScheduleClick(null);
    }

    @Subscribe
    public void showEventProgram(NameEvent event) {
        eventProgramButton.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onShowEventProgramAction(StatusEvent event) {
        // A GONE button means the event program is hidden, so the request is ignored rather than
        // showing child 1.
        if (eventProgramButton.getVisibility() != View.GONE) {
            eventProgramClick(null);
        }
    }
    //endregion
}
