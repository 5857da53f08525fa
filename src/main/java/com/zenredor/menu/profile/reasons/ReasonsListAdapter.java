/*
 * Presents the same shared word list the fragment edits, with a title and a delete icon per row.
 * It holds no copy: count and items are read from the application data on every call, chosen by
 * subjectType, so a notifyDataSetChanged after the fragment changes the list is enough to redraw.
 * Delete taps are handed back to the listener by row position.
 */
package com.zenredor.menu.profile.reasons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.retrofit.models.Word;
import com.remode.R;

public class ReasonsListAdapter extends BaseAdapter {

    private ReasonDeleteListener listener;

    private Context context;
    private EditReasonsListFragment.SubjectType subjectType;

    public Object getItem(int i) {
        return getReason(i);
    }

    /**
     * The row position doubles as the id, so ids are not stable across inserts or removals.
     */
    public long getItemId(int i) {
        return i;
    }

    public ReasonsListAdapter(Context context, ReasonDeleteListener listener, EditReasonsListFragment.SubjectType subjectType) {
        this.context = context;
        this.listener = listener;
        this.subjectType = subjectType;
    }

    public int getCount() {
        return subjectType == EditReasonsListFragment.SubjectType.INTERESTED_IN ? App.getInstance().appData.getMeetings().size() :
                App.getInstance().appData.getAnnouncements().size();
    }

    /**
     * Throws for a position outside the current list, as List.get does.
     */
    public Word getReason(int position) {
        return subjectType == EditReasonsListFragment.SubjectType.INTERESTED_IN ? App.getInstance().appData.getMeetings().get(position) :
                App.getInstance().appData.getAnnouncements().get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row is inflated and its children looked up once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_profile_reason, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.reasons_title_tv);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.reasons_delete_iv);

            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{holder.title});

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Reattached on every call because a recycled row may now show a different position; the
        // listener captures this call's position.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRemove(position);
            }
        });

        // For a null entry or an empty word the title is cleared.
        if (getReason(position) != null && !getReason(position).getWord().equalsIgnoreCase("")) {
            holder.title.setText(getReason(position).getWord());
        } else {
            holder.title.setText("");
        }

        return convertView;
    }

    private class ViewHolder {
        TextView title;
        ImageView deleteIcon;
    }

    public interface ReasonDeleteListener {
        void onRemove(int position);
    }
}
