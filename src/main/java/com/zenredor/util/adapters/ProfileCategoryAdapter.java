/*
 * Lists DaySchedule entries by their date, each row with a button tinted in the configured app
 * colour. The row whose date matches App.appData.getSettings(), found by a case-insensitive scan
 * in findPosition, is drawn with its button pressed. addCategories replaces the list's contents.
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
import com.zenredor.util.retrofit.models.DaySchedule;
import com.remode.R;

import java.util.Collection;

public class ProfileCategoryAdapter extends dk.taltaren.base.NBaseAdapter {
    private dk.taltaren.cache.TimedList<DaySchedule> categories;

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    /**
     * Stores the caller's list reference, which may be null; reloadData swaps a null list for an
     * empty one.
     */
    public ProfileCategoryAdapter(Context context, dk.taltaren.cache.TimedList<DaySchedule> categories) {
        super(context);
        this.categories = categories;
    }

    @Override
    protected void reloadData() {
        if (categories == null) {
            categories = new dk.taltaren.cache.TimedList<>();
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    public DaySchedule getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the first index whose date matches case-insensitively, or -1; with dates "Mon" and
     * "Tue", a query of "tue" returns 1.
     */
    public long findPosition(DaySchedule category) {

        for (int i = 0; i < getCount(); i++) {
            if (categories.get(i).getDate().equalsIgnoreCase(category.getDate())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ProfileCategoryViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_profile_category, null);
            vh = new ProfileCategoryViewHolder();
            vh.titleText = (TextView) convertView.findViewById(R.id.category_title_tv);
            vh.button = (Button) convertView.findViewById(R.id.category_button_btn);
            // Tint, colour and font are the same for every row, so they are set only when the row
            // is inflated.
            vh.button.setBackgroundTintList(ColorStateList.valueOf(AppConfig.getInstance().getColor()));
            vh.titleText.setTextColor(context.getResources().getColor(R.color.charcoal_grey));
            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                    vh.titleText});
            convertView.setTag(vh);
        } else {
            vh = (ProfileCategoryViewHolder) convertView.getTag();
        }

        // Both branches set the text so a recycled row never keeps the previous date; an empty
        // date shows as blank.
        if (getCategory(position) != null && !getCategory(position).getDate().equalsIgnoreCase("")) {
            vh.titleText.setText(getCategory(position).getDate());
        } else {
            vh.titleText.setText("");
        }

        // Recomputed on each bind because recycled buttons keep their pressed state; each call
        // scans the whole list.
        if (findPosition(App.appData.getSettings()) == position) {
            vh.button.setPressed(true);
        } else {
            vh.button.setPressed(false);
        }

        return convertView;
    }

    private class ProfileCategoryViewHolder {
        TextView titleText;
        Button button;
    }

    /**
     * Replaces rather than appends, so the adapter shows exactly newCategories afterwards.
     */
    public void addCategories(Collection<DaySchedule> newCategories) {
        categories.replaceContents(newCategories);
    }
}
