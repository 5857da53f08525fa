/*
 * Lists TimeSlot entries by their time range, each with a button tinted in the configured app
 * colour. The row whose range equals App.appData.getPreferences() ignoring case, found by
 * findPosition, gets its button pressed. addInterests replaces the list's contents and clears the
 * list when given null.
 */
package com.zenredor.util.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.models.TimeSlot;
import com.remode.R;

import java.util.Collection;
import java.util.Collections;

public class ProfileInterestAdapter extends dk.taltaren.base.NBaseAdapter{
    private dk.taltaren.cache.TimedList<TimeSlot> interests;

    @Override
    public Object getItem(int position) {
        return getInterest(position);
    }

    /**
     * Keeps the caller's list reference; a null list is replaced with an empty one only by
     * reloadData.
     */
    public ProfileInterestAdapter(Context context, dk.taltaren.cache.TimedList<TimeSlot> interests) {
        super(context);
        this.interests = interests;
    }

    @Override
    protected void reloadData() {
        if (interests == null) {
            interests = new dk.taltaren.cache.TimedList<>();
        }
    }

    @Override
    public int getCount() {
        return interests.size();
    }

    public TimeSlot getInterest(int position) {
        return interests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the first index whose time range equals the given one ignoring case, else -1; with
     * ranges "9-10" and "10-11", a query of "10-11" returns 1.
     */
    public long findPosition(TimeSlot interest) {

        for (int i = 0; i < getCount(); i++) {
            if (interests.get(i).getTimeRange().equalsIgnoreCase(interest.getTimeRange())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ProfileInterestViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_profile_category, null);
            vh = new ProfileInterestViewHolder();
            vh.titleText = (TextView) convertView.findViewById(R.id.category_title_tv);
            vh.button = (Button) convertView.findViewById(R.id.category_button_btn);
            // Styling shared by all rows is done once at inflation and survives recycling.
            vh.button.setBackgroundTintList(ColorStateList.valueOf(AppConfig.getInstance().getColor()));
            vh.titleText.setTextColor(context.getResources().getColor(R.color.charcoal_grey));
            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                    vh.titleText});
            convertView.setTag(vh);
        } else {
            vh = (ProfileInterestViewHolder) convertView.getTag();
        }

        // Sets the text in both branches so a recycled row does not keep the previous range; an
        // empty range shows blank.
        if (getInterest(position) != null && !getInterest(position).getTimeRange().equalsIgnoreCase("")) {
            vh.titleText.setText(getInterest(position).getTimeRange());
        } else {
            vh.titleText.setText("");
        }

        // The pressed state is set again on each bind because a recycled button may still be
        // pressed; findPosition walks the full list each time.
        if (findPosition(App.appData.getPreferences()) == position) {
            vh.button.setPressed(true);
        } else {
            vh.button.setPressed(false);
        }

        return convertView;
    }

    private class ProfileInterestViewHolder {
        TextView titleText;
        Button button;
    }

    public void addInterests(Collection<TimeSlot> newInterests) {
        // A null argument is mapped to an empty list so the call clears every interest instead of
        // passing null on.
        if (newInterests == null) { newInterests = Collections.emptyList(); }
        interests.replaceContents(newInterests);
    }
}
