/*
 * Shows a popup list of TimeSlot options and reports the one the user taps. It shares its layout
 * and view ids with the date and location dialogs and differs in adapter and title. After
 * construction, callers supply rows through setOptions and a callback through setListener. A tap
 * passes the chosen slot to the listener and closes the dialog 100 ms later.
 */
package com.zenredor.menu.meetings;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.TintHelper;
import com.zenredor.util.adapters.ProfileInterestAdapter;
import com.zenredor.util.retrofit.models.TimeSlot;
import com.remode.R;

import dk.taltaren.cache.TimedList;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectListView;

import java.util.Collection;

public class TimeOptionsDialog extends Dialog
{
    private TextView titleView;
    private NEdgeEffectListView optionsList;
    private ProfileInterestAdapter adapter;
    private Context context;

    /**
     * Assigned by setListener and called directly on every tap, so it must be set before the list
     * is usable.
     */
    private TimeSelectionListener listener;

    public interface TimeSelectionListener
    {
        void onTimeSelected(TimeSlot timeSlot);
    }

    public TimeOptionsDialog(Context context)
    {
        super(context, R.style.DialogPopupStyle);
        setContentView(R.layout.dialog_create_meeting_date_options);

        this.context = context;

        setupViews();
    }

    private void setupViews()
    {
        titleView = (TextView) findViewById(R.id.meeting_options_title_tv);
        optionsList = (NEdgeEffectListView) findViewById(R.id.meeting_options_list_lv);

        // The adapter begins with an empty list; setOptions is the only way rows are added.
        adapter = new ProfileInterestAdapter(context, new TimedList<TimeSlot>());
        optionsList.setAdapter(adapter);
        TintHelper.tintListScrollBar(optionsList);

        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The position comes from the click, so the slot returned is the row as currently
                // ordered in the adapter.
                TimeSlot timeSlot = adapter.getInterest(i);
                listener.onTimeSelected(timeSlot);
                adapter.notifyDataSetChanged();
                // Posting the dismiss 100 ms later on the current thread's looper keeps the dialog
                // open briefly after the listener returns.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismiss();
                    }
                }, 100);
            }
        });

        titleView.setText(App.appData.getTranslation().meetingsNewMeetingTimePickerTitle);
    }

    public void setOptions(Collection<TimeSlot> options)
    {
        // Gives the options to the adapter and notifies it so the list redraws, whether or not the
        // dialog is showing yet.
        adapter.addInterests(options);
        adapter.notifyDataSetChanged();
    }

    public void setListener(TimeSelectionListener listener)
    {
        this.listener = listener;
    }
}
