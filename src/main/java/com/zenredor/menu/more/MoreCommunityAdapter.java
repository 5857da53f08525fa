/*
 * Shows content items as community rows in a RecyclerView: each row shows the item's name and an
 * icon picked from the item's icon value, and a tap on the row's frame passes the row position to
 * the listener given at construction. Holders inflate the community row layout, bind their views
 * through ButterKnife and apply the regular app font once. The adapter keeps the list it was
 * given, not a copy, so later changes to that list show only after the caller notifies the
 * adapter.
 */
package com.zenredor.menu.more;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.App;
import com.zenredor.util.ExtensionIconMapper;
import com.zenredor.util.retrofit.models.ContentItem;
import com.remode.R;

import java.util.ArrayList;

public class MoreCommunityAdapter extends RecyclerView.Adapter<MoreCommunityAdapter.ViewHolder> {

    private ArrayList<ContentItem> items = new ArrayList<>();

    public interface OnCommunityClickListener {
        void onCommunityClick(int position);
    }

    private OnCommunityClickListener itemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_community, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemMoreCommunityTv.setText(items.get(position).getName());
        holder.bindCommunity(items.get(position));

        holder.itemMoreCommunityFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was last bound, so the listener
                // gets that index.
                itemClickListener.onCommunityClick(position);
            }
        });
    }

    public MoreCommunityAdapter(ArrayList<ContentItem> items, OnCommunityClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_more_community_tv)
        public TextView itemMoreCommunityTv;
        @Bind(R.id.item_more_community_fl)
        public FrameLayout itemMoreCommunityFl;
        @Bind(R.id.item_more_community_iv)
        public ImageView itemMoreCommunityIv;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{itemMoreCommunityTv});
        }

        protected void bindCommunity(final ContentItem community) {
            // The icon value is turned into a drawable resource id by the extension icon mapper,
            // and that drawable is loaded with no transform.
            App.loadImage(itemMoreCommunityIv, ExtensionIconMapper.getInstance().getIconResId(community.getIcon()), App.ImageTransform.NONE, true);
        }
    }
}
