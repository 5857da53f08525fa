/*
 * Lists LocationInfo entries by location name, each with a button tinted in the configured app
 * colour. findPosition matches names case-insensitively, and the row matching
 * App.appData.getFilters() gets its button pressed. addSubcategories replaces the whole list's
 * contents.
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
import com.zenredor.util.retrofit.models.LocationInfo;
import com.remode.R;

import java.util.Collection;

public class ProfileSubcategoryAdapter extends dk.taltaren.base.NBaseAdapter{
    private dk.taltaren.cache.TimedList<LocationInfo> subcategories;

    @Override
    public Object getItem(int position) {
        return getSubcategory(position);
    }

    /**
     * The list reference is kept as given; reloadData turns a null list into an empty one.
     */
    public ProfileSubcategoryAdapter(Context context, dk.taltaren.cache.TimedList<LocationInfo> subcategories) {
        super(context);
        this.subcategories = subcategories;
    }

    @Override
    protected void reloadData() {
        if (subcategories == null) {
            subcategories = new dk.taltaren.cache.TimedList<>();
        }
    }

    @Override
    public int getCount() {
        return subcategories.size();
    }

    public LocationInfo getSubcategory(int position) {
        return subcategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives the first index whose location name matches ignoring case, or -1; with names "Aarhus"
     * and "Odense", a query of "ODENSE" returns 1.
     */
    public long findPosition(LocationInfo subcategory) {
        for (int i = 0; i < getCount(); i++) {
            if (subcategories.get(i).getLocationName().equalsIgnoreCase(subcategory.getLocationName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ProfileSubcategoryViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_profile_category, null);
            vh = new ProfileSubcategoryViewHolder();
            vh.titleText = (TextView) convertView.findViewById(R.id.category_title_tv);
            vh.button = (Button) convertView.findViewById(R.id.category_button_btn);
            // Tint, text colour and font do not vary by row, so they are applied only to a freshly
            // inflated view.
            vh.button.setBackgroundTintList(ColorStateList.valueOf(AppConfig.getInstance().getColor()));
            vh.titleText.setTextColor(context.getResources().getColor(R.color.charcoal_grey));
            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                    vh.titleText});
            convertView.setTag(vh);
        } else {
            vh = (ProfileSubcategoryViewHolder) convertView.getTag();
        }

        // A blank name yields an empty title, and both branches overwrite what a recycled row
        // showed before.
        if (getSubcategory(position) != null && !getSubcategory(position).getLocationName().equalsIgnoreCase("")) {
            vh.titleText.setText(getSubcategory(position).getLocationName());
        } else {
            vh.titleText.setText("");
        }

        // Pressed state is reset on every bind since recycled buttons remember it; each bind costs
        // one full scan of the list.
        if (findPosition(App.appData.getFilters()) == position) {
            vh.button.setPressed(true);
        } else {
            vh.button.setPressed(false);
        }

        return convertView;
    }

    private class ProfileSubcategoryViewHolder {
        TextView titleText;
        Button button;
    }

    public void addSubcategories(Collection<LocationInfo> newSubcategories) {
        // Replaces the contents, so the adapter afterwards holds exactly the given locations.
        subcategories.replaceContents(newSubcategories);
    }
}
