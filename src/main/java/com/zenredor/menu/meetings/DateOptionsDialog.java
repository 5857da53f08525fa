/*
 * Shows a popup list of DaySchedule options and reports the one the user taps. The constructor
 * inflates the shared options layout, attaches an adapter that starts empty and sets the
 * translated title. Callers then supply rows through setOptions and a callback through
 * setListener. A tap passes the chosen day to the listener and closes the dialog 100 ms later.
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
import com.zenredor.util.adapters.ProfileCategoryAdapter;
import com.zenredor.util.retrofit.models.DaySchedule;
import com.remode.R;

import dk.taltaren.cache.TimedList;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectListView;

import java.util.Collection;

public class DateOptionsDialog extends Dialog
{
    private TextView titleView;
    private NEdgeEffectListView optionsList;
    private ProfileCategoryAdapter adapter;
    private Context context;

    /**
     * Set through setListener; the click handler calls it directly, so it must be set before the
     * user can tap a row.
     */
    private DateSelectionListener listener;

    public interface DateSelectionListener
    {
        void onDateSelected(DaySchedule day);
    }

    public DateOptionsDialog(Context context)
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

        // Starts with an empty list; rows appear only after setOptions is called.
        adapter = new ProfileCategoryAdapter(context, new TimedList<DaySchedule>());
        optionsList.setAdapter(adapter);
        TintHelper.tintListScrollBar(optionsList);

        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The clicked position is looked up in the adapter, so it picks the row exactly as
                // currently listed.
                DaySchedule day = adapter.getCategory(i);
                listener.onDateSelected(day);
                adapter.notifyDataSetChanged();
                // Dismissal is posted 100 ms later on a Handler tied to the current thread's
                // looper, so the dialog stays up briefly after the listener has returned.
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

        titleView.setText(App.appData.getTranslation().meetingsNewMeetingDatePickerTitle);
    }

    public void setOptions(Collection<DaySchedule> options)
    {
        // Gives the options to the adapter, then notifies it so the list redraws with them,
        // including while the dialog is already showing.
        adapter.addCategories(options);
        adapter.notifyDataSetChanged();
    }

    public void setListener(DateSelectionListener listener)
    {
        this.listener = listener;
    }
}
