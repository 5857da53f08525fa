/*
 * Shows notifications in a RecyclerView and handles taps on them. Binding sets a read or unread
 * background, the message with the meeting name in bold, an icon chosen from the action and
 * reason, a weekday or dated timestamp, a picture, and an arrow for notifications that lead
 * somewhere. One shared click listener maps the tapped view back to its position through the
 * RecyclerView given at construction, marks the item as acted on, redraws, forwards actions to the
 * fragment's listener and posts the action through the API client.
 */
package com.zenredor.menu.notifications;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.App;
import com.zenredor.fragments.NotificationsListFragment;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Notification2;
import com.zenredor.util.retrofit.postmodels.BroadcastRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {

    private ArrayList<Notification2> items = new ArrayList<Notification2>();
    NotificationsListFragment.NotificationActionListener listener;
    private RecyclerView recyclerView;
    /**
     * One instance serves every row; the row is found from the clicked view rather than a captured
     * position, so it follows the row's current adapter position.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // position of the clicked row in the list
            int i = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION comes back when the view is no longer tied to an adapter position, for
            // example during a pending layout or after removal, and the click is then ignored.
            if (i == RecyclerView.NO_POSITION) {
                return;
            }
            // Setting the flag before notifyDataSetChanged lets the rebind show the read
            // background at once.
            items.get(i).setActionFlag(true);
            notifyDataSetChanged();
            if (!TextUtils.isEmpty(items.get(i).getAction())) {
                listener.onNotificationAction(items.get(i));
            }
            // A broadcast request is built only when the notification has a broadcast id;
            // otherwise null is sent along with the creation time.
            BroadcastRequest broadcastRequest = !TextUtils.isEmpty(items.get(i).getBroadcastId())? new BroadcastRequest(items.get(i).getBroadcastId(), items.get(i).getContainerId()) : null;

            // Both callbacks are empty, so the response and any failure are ignored and the local
            // flag stays set either way.
            ApiClient.getInstance().getEndpoints().postNotificationAction(items.get(i).getDateCreated(), broadcastRequest).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                }
            });
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindNotification(items.get(position));
        holder.itemView.setOnClickListener(clickListener);
    }

    public NotificationsListAdapter(ArrayList<Notification2> items, NotificationsListFragment.NotificationActionListener listener, RecyclerView parentView) {
        this.items = items;
        this.listener = listener;
        this.recyclerView = parentView;
    }

    public void setItems(ArrayList<Notification2> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.notification_text)
        public TextView text;
        @Bind(R.id.notification_date)
        public TextView notificationDate;
        @Bind(R.id.notification_image)
        public ImageView image;
        @Bind(R.id.notification_icon)
        public ImageView icon;
        @Bind(R.id.arrow)
        public View arrow;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            FontApplier.applyTypeface(App.fontRegular, new TextView[]{text, notificationDate});
        }

        protected void bindNotification(final Notification2 notification) {

            // Both branches set a background so a recycled row never keeps the previous row's read
            // or unread look.
            if(notification.isActionFlag())
                itemView.setBackgroundResource(R.drawable.selector_white_to_grey);
            else {
                itemView.setBackgroundResource(R.drawable.selector_notification_unread);
            }

            bindText(notification);

            bindIcon(notification);

            // The creation time is in seconds, hence the factor 1000L; the long literal makes the
            // product a long even if the value is an int.
            Date date = new Date(notification.getDateCreated() * 1000L);
            SimpleDateFormat sdf;
            // Anything newer than seven days (604,800,000 ms) shows the weekday, e.g. "Monday at
            // 14:05"; older ones show day and month, e.g. "03 March at 14:05", in the device's
            // default locale.
            if ((System.currentTimeMillis() - notification.getDateCreated() * 1000L) < 1000l*60*60*24*7)
                sdf = new SimpleDateFormat("EEEE 'at' HH:mm");
            else
                sdf = new SimpleDateFormat("dd MMMM 'at' HH:mm");

            notificationDate.setText(sdf.format(date));

            String imageUrl = null;
            // A null, empty or whitespace-only URL leaves imageUrl null, so the loader never
            // receives a string without an address.
            if (notification.getPictureUrl() != null && !TextUtils.isEmpty(notification.getPictureUrl().trim())) {
                imageUrl = notification.getPictureUrl();
            }

            App.loadImage(image, imageUrl, App.ImageSize.MEDIUM, App.ImageTransform.NONE, true);

            // The arrow shows only when there is an action and either it has non-empty parameters
            // or it is view_website with a URL; for example, view_website with no parameters and
            // an empty URL hides it.
            boolean hasAction = false;

            if (!TextUtils.isEmpty(notification.getAction())) {

                if (notification.getActionParameters() != null && !notification.getActionParameters().isEmpty()) {
                    hasAction = true;
                }

                if ("view_website".equalsIgnoreCase(notification.getAction()) && !TextUtils.isEmpty(notification.getUrl())) {
                    hasAction = true;
                }

            }

            arrow.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        }

        private void bindText(Notification2 notification) {

            // Bold is applied only when the parameters hold a non-empty meeting name that appears
            // in the message, and only its first occurrence gets the span.
            if (notification.getActionParameters() != null && !TextUtils.isEmpty(notification.getActionParameters().get("meeting_thing_name"))) {

                String meetingName = notification.getActionParameters().get("meeting_thing_name");

                final SpannableStringBuilder sb = new SpannableStringBuilder(notification.getMessage());

                int len = meetingName.length();

                if (notification.getMessage().indexOf(meetingName) >= 0) {
                    StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold

                    int pos = notification.getMessage().indexOf(meetingName);
                    pos = notification.getMessage().indexOf(meetingName);
                    // Example: the message "Invite to Retro" with the name "Retro" gives pos 10
                    // and len 5, so characters 10 to 14 are bold; INCLUSIVE_EXCLUSIVE means text
                    // inserted at the span's start takes the bold but text at its end does not.
                    sb.setSpan(bss, pos, pos+len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                text.setText(sb);

            } else {
                text.setText(notification.getMessage());
            }
        }

        private void bindIcon(Notification2 notification) {

            // No action and view_home share the notification icon, view_chat gets the network
            // icon, and every other action gets a meeting icon: black and untinted for cancelled
            // or declined reasons, and purple with the theme tint otherwise, including when the
            // reason is null.
            if (TextUtils.isEmpty(notification.getAction())) {
                icon.setImageResource(R.drawable.add_active_notification);
                icon.setImageTintList(TintHelper.themeColorStateList());

            } else if ("view_home".equalsIgnoreCase(notification.getAction())) {
                icon.setImageResource(R.drawable.add_active_notification);
                icon.setImageTintList(TintHelper.themeColorStateList());

            } else if ("view_chat".equalsIgnoreCase(notification.getAction())) {
                icon.setImageResource(R.drawable.add_active_network);
                icon.setImageTintList(TintHelper.themeColorStateList());

            } else {
                if (notification.getReason() != null) {
                    if ("meeting_cancelled".equalsIgnoreCase(notification.getReason()) || "meeting_declined".equalsIgnoreCase(notification.getReason())) {
                        icon.setImageResource(R.drawable.add_active_meeting_black);
                        // The tint has to be cleared because a recycled icon may still carry the
                        // theme tint from an earlier row.
                        icon.setImageTintList(null);
                    } else {
                        icon.setImageResource(R.drawable.add_active_meeting_purple);
                        icon.setImageTintList(TintHelper.themeColorStateList());
                    }

                } else {
                    icon.setImageResource(R.drawable.add_active_meeting_purple);
                    icon.setImageTintList(TintHelper.themeColorStateList());
                }
            }
        }
    }
}
