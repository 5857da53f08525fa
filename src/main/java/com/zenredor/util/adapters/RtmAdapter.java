/*
 * Lists RtmItem entries as a bold label above a regular sentence. addItems appends to the list;
 * the source string passed in decides whether both texts are left-aligned. getView also hides rows
 * whose estimated top lies below the parent's bottom edge.
 */
package com.zenredor.util.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.retrofit.models.RtmItem;
import com.remode.R;

import java.util.ArrayList;

/**
 * Extends BaseAdapter directly and keeps its own context for inflation.
 */
public class RtmAdapter extends BaseAdapter {
    private Context context;

    private String source;
    /**
     * Declared as an ArrayList but created as a TimedList.
     */
    ArrayList<RtmItem> items = new dk.taltaren.cache.TimedList<>();

    @Override
    public Object getItem(int position) {
        return getSentence(position);
    }

    public RtmAdapter(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public int getCount() {
        // Returns 0 when items is null, so the list view sees an empty adapter.
        return items == null ? 0 : items.size();
    }

    public RtmItem getSentence(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null or empty input is ignored; otherwise the items are appended after the existing ones,
     * with no duplicate check.
     */
    public void addItems(ArrayList<RtmItem> code) {
        if (code != null && code.size() > 0) {
            items.addAll(code);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RtmViewHolder vh;
        if (convertView == null) {
            vh = new RtmViewHolder();
            // Inflating against the parent without attaching gives the row the parent's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_rtm_item, parent, false);
            vh.label = (TextView) convertView.findViewById(R.id.rtm_label_tv);
            vh.sentence = (TextView) convertView.findViewById(R.id.rtm_sentence_tv);

            // Only the exact string FullProfile left-aligns; any other source keeps the layout's
            // own gravity.
            if (source != null && "FullProfile".equals(source)) {
                vh.label.setGravity(Gravity.LEFT);
                vh.sentence.setGravity(Gravity.LEFT);
            }

            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontBold, new TextView[]{
                    vh.label});
            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                    vh.sentence});

            convertView.setTag(vh);
        } else {
            vh = (RtmViewHolder) convertView.getTag();
        }
        final RtmItem sentenceItem = getSentence(position);
        // Bind the data efficiently with the holder.
        vh.label.setText(sentenceItem.getLabel());
        vh.sentence.setText(sentenceItem.getSentence());
        // Rows that would start below the parent's bottom edge are hidden
        int nElements = 170;
        // Example: with the parent's bottom at 500, position 2 gives 340 and is shown, while
        // position 3 gives 510 and is hidden; visibility is reset on each bind because views are
        // recycled.
        if (position * nElements > parent.getBottom()) {
            vh.label.setVisibility(View.GONE);
            vh.sentence.setVisibility(View.GONE);
        } else {
            vh.label.setVisibility(View.VISIBLE);
            vh.sentence.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the label and sentence views so recycled rows skip the lookups.
     */
    static class RtmViewHolder {
        TextView label;
        TextView sentence;
    }
}
