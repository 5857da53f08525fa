/*
 * Shows a list of ScheduleItem meetings held in the adapter's own list, which setItems replaces as
 * a whole. getView binds a ButterKnife-filled ViewHolder and sets the translated texts. It shows
 * the pending badge and action buttons only for pending status, colours a divider from the item's
 * colour string with AppConfig's colour as fallback, and formats start and end times. A date
 * header is visible only on the first row of a run that shares the same day-month text, which
 * isSameDateAsPrevious decides. Button clicks go to the MeetingActionListener given through
 * setListener.
 */
package com.zenredor.util.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.App;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DateFormatter;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.models.Meeting;
import com.zenredor.util.retrofit.models.ScheduleItem;
import com.remode.R;

import dk.taltaren.base.NBaseAdapter;
import dk.taltaren.controllers.text.FontApplier;

import java.util.ArrayList;
import java.util.Collection;

public class MeetingsListAdapter extends NBaseAdapter {

    /**
     * Replaced rather than mutated by setItems; getCount and getScheduleItem read it directly.
     */
    public ArrayList<ScheduleItem> items = new ArrayList<>();
    public Context context2;
    public MeetingActionListener listener;

    /**
     * Each callback receives the ScheduleItem that was bound to the row when its button was
     * clicked.
     */
    public interface MeetingActionListener {
        void onAccept(ScheduleItem meeting);
        void onReschedule(ScheduleItem meeting);
        void onCancel(ScheduleItem meeting);
    }

    public MeetingsListAdapter(Context context) {
        super(context);
        context2 = context;
    }

    public void setItems(Collection<ScheduleItem> items) {
        // A null argument keeps the current list; otherwise the items are copied into a new
        // ArrayList, so later changes to the caller's collection do not reach the adapter.
        if(items!=null)
            this.items = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getScheduleItem(position);
    }

    public ScheduleItem getScheduleItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    protected void reloadData() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            /* If there's no available view that can be used we inflate a new. */
            convertView = inflater.inflate(R.layout.item_list_meetings, parent,false);

            // here you can inflate child views that won't change, and tag them
            // so they can be modified later
            holder = new ViewHolder();

            // ButterKnife.bind fills the holder's @Bind fields from convertView once; reused rows
            // take the holder from the tag instead.
            ButterKnife.bind(holder,convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final ScheduleItem item = getScheduleItem(position);
        App.getInstance().getCurrentUser();

        holder.header.setText(item.getTitle());

        // A requestor sees the awaiting-response text on a grey background, while others see the
        // pending text on the tinted primary shape.
        holder.pendingBadge.setText(item.isRequestor() ? App.appData.getTranslation().awaitingResponseText : App.appData.getTranslation().meetingsPending);
        if (item.isRequestor())
            holder.pendingBadge.setBackgroundResource(R.drawable.shape_grayish_purple_cornered);
        else {
            holder.pendingBadge.setBackgroundResource(R.drawable.shape_primary_cornered);
            TintHelper.tintView(holder.pendingBadge);
        }
        holder.acceptButton.setText(App.appData.getTranslation().meetingsAcceptButton);
        holder.cancelButton.setText(App.appData.getTranslation().utilCancel);
        holder.rescheduleButton.setText(App.appData.getTranslation().meetingsRescheduleButton);

        /*
         * Only show pendingText message for pendingText meetings. If the user is also the requestor
         * then don't show the user the buttons.
         */
        holder.pendingBadge.setVisibility(Meeting.STATUS_PENDING.equalsIgnoreCase(item.getStatus()) ? View.VISIBLE : View.GONE);
        // The container is first shown for pending status and then hidden again below for
        // requestors, so only the invited side gets the buttons.
        holder.buttonsContainer.setVisibility(Meeting.STATUS_PENDING.equalsIgnoreCase(item.getStatus()) ? View.VISIBLE : View.GONE);
        // Accept is hidden whenever the item needs rescheduling, leaving only reschedule and
        // cancel.
        holder.acceptButton.setVisibility(item.isNeedReschedule() ? View.GONE : View.VISIBLE);

        // Click listeners are attached only here; for other statuses the buttons container is
        // GONE.
        if (Meeting.STATUS_PENDING.equalsIgnoreCase(item.getStatus())) {
            if (item.isRequestor())
                holder.buttonsContainer.setVisibility(View.GONE);

            // Each listener captures this bind's item, so a recycled row reports its current
            // meeting. listener is called without a null check, so setListener must run before any
            // click.
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAccept(item);
                }
            });
            holder.rescheduleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReschedule(item);
                }
            });
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel(item);
                }
            });
        }
        holder.location.setText(item.getLocation());

        // Color.parseColor accepts strings such as "#3366CC" and throws for unparsable text; that
        // exception and an empty or null string both fall back to AppConfig's colour.
        if (!TextUtils.isEmpty(item.getColor())) {
            try {
                int color = Color.parseColor(item.getColor());
                holder.colorDivider.setBackgroundColor(color);
            } catch (Exception e) {
                holder.colorDivider.setBackgroundColor(AppConfig.getInstance().getColor());
            }
        } else {
            holder.colorDivider.setBackgroundColor(AppConfig.getInstance().getColor());
        }

        // Time and date header are only filled when both start and end are present, else cleared.
        if (item.getDateStart()!=null & item.getDateEnd()!=null) {
            // Start and end are parsed with the ISO-like input pattern and shown as 24-hour "HH:mm
            // - HH:mm".
            String startTime = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ss", "HH:mm", null,item.getDateStart());
            String endTime = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ss", "HH:mm",null,item.getDateEnd());
            // The quoted newline puts the day number on the first line and the abbreviated month
            // on the second.
            String dateHeaderText = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ss", "d'\n'MMM",null,item.getDateStart());
            holder.time.setText(String.format("%s - %s", startTime, endTime));
            holder.dateHeader.setText(dateHeaderText);
            // INVISIBLE keeps the header's space, so rows without a header stay aligned with those
            // that have one.
            holder.dateHeaderContainer.setVisibility(isSameDateAsPrevious(position) ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.time.setText("");
            holder.dateHeader.setText("");
            holder.dateHeaderContainer.setVisibility(View.INVISIBLE);
        }

        FontApplier.applyTypeface(App.fontBold, new TextView[]{holder.header,holder.acceptButton,holder.rescheduleButton,holder.cancelButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{holder.time,holder.location,holder.dateHeader});
        return convertView;
    }

    /**
     * Position 0 always shows its header. Otherwise the day-month text of this and the previous
     * item is compared, so only day and month matter and the year is ignored.
     */
    private boolean isSameDateAsPrevious(int position) {
        if (position == 0) return false;

        ScheduleItem meetingItem = getScheduleItem(position);
        ScheduleItem previousItem =  getScheduleItem(position - 1);

        String currentDate = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ss", "d'\n'MMM",null,meetingItem.getDateStart());
        String previousDate = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ss", "d'\n'MMM",null,previousItem.getDateStart());
        return currentDate.equals(previousDate);
    }

    public void setListener(MeetingActionListener listener) {
        this.listener = listener;
    }

    /**
     * The fields are package-private so the binder class in this package can assign them when
     * ButterKnife.bind runs.
     */
    class ViewHolder {
        @Bind(R.id.meeting_header_tv) TextView header;
        @Bind(R.id.meeting_time_tv) TextView time;
        @Bind(R.id.meeting_location_tv) TextView location;
        @Bind(R.id.meeting_date_header_text_tv) TextView dateHeader;
        @Bind(R.id.pending_badge) TextView pendingBadge;
        @Bind(R.id.meeting_date_header_ll) LinearLayout dateHeaderContainer;
        @Bind(R.id.meeting_information_ll) LinearLayout meetingInformationContainer;
        @Bind(R.id.buttons_container) ViewGroup buttonsContainer;
        @Bind(R.id.meeting_accept_button) Button acceptButton;
        @Bind(R.id.meeting_reschedule_button) Button rescheduleButton;
        @Bind(R.id.meeting_cancel_button) Button cancelButton;
        @Bind(R.id.divider) View divider;
        @Bind(R.id.color_divider) View colorDivider;
    }
}
