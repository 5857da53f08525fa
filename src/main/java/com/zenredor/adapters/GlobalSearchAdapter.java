/*
 * Shows a list of UserProfile search results in a RecyclerView. Each row is inflated from
 * item_global_search into a ViewHolder, which gets its fields from ButterKnife and its fonts once.
 * bind then copies one profile's name, headline or summary, photo, locations and connection state
 * into the row. Tapping a row passes the profile currently bound to that holder to the
 * OnItemClickListener, if one was given.
 */
package com.zenredor.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.App;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;
import dk.taltaren.controllers.text.FontApplier;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchAdapter extends RecyclerView.Adapter {
    private List<UserProfile> items = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * The list is kept by reference, not copied, and a null list makes getItemCount throw.
     */
    public GlobalSearchAdapter(List<UserProfile> list, OnItemClickListener listener) {
        this.items = list;
        this.listener = listener;
    }


    /**
     * This only swaps the reference, so the RecyclerView redraws only after the caller notifies
     * the adapter of the change.
     */
    public void setItems(List<UserProfile> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_global_search, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public interface OnItemClickListener {
        void onItemSelected(UserProfile userProfile);
    }

    /**
     * The class is inner rather than static, so click handlers can read the adapter's listener
     * field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.jobtitle)
        TextView jobtitle;
        @Bind(R.id.default_meeting_location)
        TextView defaultMeetingLocation;
        @Bind(R.id.location_container)
        View locationContainer;
        @Bind(R.id.location_dot)
        View locationDot;
        @Bind(R.id.location)
        TextView location;
        @Bind(R.id.photo)
        ImageView photo;
        @Bind(R.id.connection_icon)
        ImageView connectionIcon;

        private UserProfile item;

        public ViewHolder(View view) {
            super(view);
            // The fields stay null until ButterKnife.bind runs, so the fonts are applied after it.
            ButterKnife.bind(this, view);
            FontApplier.applyTypeface(App.fontBold, new TextView[]{name});
            FontApplier.applyTypeface(App.fontRegular, new TextView[]{jobtitle, location, defaultMeetingLocation});
        }

        public void bind(UserProfile item) {
            this.item = item;
            name.setText(item.getName());
            // An empty or null headline falls back to the summary. For example, headline "" and
            // summary "Designer" shows Designer.
            if (TextUtils.isEmpty(item.getHeadline())) jobtitle.setText(item.getSummary());
            else jobtitle.setText(item.getHeadline());
            App.loadImage(photo, item.getPictureUrl(), App.ImageSize.MEDIUM, App.ImageTransform.ROUND_CORNERS, true);
            // The handler reads the item field at click time, so a recycled holder reports its
            // latest profile.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(ViewHolder.this.item);
                    }
                }
            });
            // Each visibility is set in both branches because holders are reused and would
            // otherwise keep the previous row's state.
            if (TextUtils.isEmpty(item.getDefaultMeetingLocation()))
                defaultMeetingLocation.setVisibility(View.GONE);
            else {
                defaultMeetingLocation.setVisibility(View.VISIBLE);
                defaultMeetingLocation.setText(item.getDefaultMeetingLocation());
            }
            if (TextUtils.isEmpty(item.getLocation())) locationContainer.setVisibility(View.GONE);
            else {
                locationContainer.setVisibility(View.VISIBLE);
                location.setText(item.getLocation());
            }
            TintHelper.tintView(locationDot);
            // The dot shows only when both location texts are non-empty. With location "Oslo" and
            // no meeting location, it is hidden.
            if (TextUtils.isEmpty(item.getDefaultMeetingLocation()) ||
                    TextUtils.isEmpty(item.getLocation()))
                locationDot.setVisibility(View.GONE);
            else locationDot.setVisibility(View.VISIBLE);
            // The icon appears only when status info exists and its status equals 2.
            if (item.getStatusInfo() != null
                    && item.getStatusInfo().getStatus() == 2)
                connectionIcon.setVisibility(View.VISIBLE);
            else connectionIcon.setVisibility(View.GONE);
        }

    }
}
