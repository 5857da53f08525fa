/*
 * Lists EventCard entries as rows with a circular image, a heading and a subtitle, backed by a
 * TimedList. setItems replaces the whole list, while addAllIfAbsent and addItem append only cards
 * whose id is not yet present. None of these methods calls notifyDataSetChanged.
 */
package com.zenredor.util.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.model.EventCard;
import com.zenredor.util.widgets.CircleTransform;
import com.remode.R;

import java.util.Collection;

public class NetworkItemAdapter extends dk.taltaren.base.NBaseAdapter {

    dk.taltaren.cache.TimedList<EventCard> items = new dk.taltaren.cache.TimedList<>();

    @Override
    protected void reloadData() {

    }

    public NetworkItemAdapter(final Context context) {
        super(context);
    }

    /**
     * Replaces all current cards with the given ones instead of merging them.
     */
    public void setItems(Collection<EventCard> items){
        this.items.replaceContents(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getEntry(position);
    }

    public EventCard getEntry(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids shift when a card is added in front of others.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final NetworkItemViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_nlistview, null);

            vh = new NetworkItemViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.list_item_image_iv);
            vh.topText = (TextView) convertView.findViewById(R.id.list_item_top_tv);
            vh.bottomText = (TextView) convertView.findViewById(R.id.list_item_bottom_tv);

            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                    vh.topText,
                    vh.bottomText});

            convertView.setTag(vh);
        } else {
            vh = (NetworkItemViewHolder) convertView.getTag();
        }

        // A null, empty or whitespace-only URL such as "  " loads the dark circle drawable
        // instead, through the same chain so the circle transform and placeholder still apply.
        if (!TextUtils.isEmpty(getEntry(position).getImageUrl()) && !TextUtils.isEmpty(getEntry(position).getImageUrl().trim())) {
            App.picasso.load(getEntry(position).getImageUrl())
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.shape_dark_circle)
                    .into(vh.image);
        } else {
            App.picasso.load(R.drawable.shape_dark_circle)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.shape_dark_circle)
                    .into(vh.image);
        }

        vh.topText.setText(getEntry(position).getHeading());
        vh.bottomText.setText(getEntry(position).getSubtitle());

        return convertView;
    }

    /**
     * Null or empty input is ignored; each card goes through addItem, so a duplicate id, even one
     * repeated inside newItems, is added only once.
     */
    public void addAllIfAbsent(Collection<EventCard> newItems) {
        if (newItems != null && newItems.size() > 0) {
            for (EventCard item : newItems) {
                addItem(item);
            }
        }
    }

    public void addItem(EventCard newItem) {
        // A null card is dropped so that containsItem never dereferences it.
        if (newItem == null) return;
        if (!containsItem(newItem)) {
            items.add(newItem);
        }
    }

    /**
     * Linear scan by id: with cards of ids 3 and 5, a new card with id 5 returns true and one with
     * id 4 returns false, so adding m cards to n costs about n times m comparisons.
     */
    public boolean containsItem(EventCard newItem) {
        for (EventCard item : items) {
            if (newItem.getId() == item.getId()) return true;
        }

        return false;
    }

    private class NetworkItemViewHolder {
        ImageView image;
        TextView topText;
        TextView bottomText;
    }
}
