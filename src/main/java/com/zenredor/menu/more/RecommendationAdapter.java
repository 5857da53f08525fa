/*
 * Lists user profiles as recommendation rows: the name and headline each appear only when present,
 * an arrow shows for every profile whose user id is not -1, and the avatar loads from the picture
 * URL or falls back to a placeholder. Tapping a row's frame passes its position to the listener,
 * and getItem lets the caller turn that position back into a profile. setItems swaps the backing
 * list without notifying, so the caller has to trigger a refresh afterwards.
 */
package com.zenredor.menu.more;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.App;
import com.zenredor.lists.ListExpandedAdapter;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.ViewHolder> {

    public final static String TAG = RecommendationAdapter.class.getName();
    private LayoutInflater inflater;
    private List<UserProfile> items = new ArrayList<>();
    private String title;
    ArrayList<String> stringItems = new ArrayList<>();
    private ListExpandedAdapter.OnItemClickListener listener;

    public RecommendationAdapter(Context context, List<UserProfile> items, String title, ListExpandedAdapter.OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendation, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both lines are made visible first because a recycled holder may still have GONE from an
        // earlier row; the checks below hide them again where needed.
        holder.itemExpandedListTopTv.setVisibility(View.VISIBLE);
        holder.itemExpandedListMiddleTv.setVisibility(View.VISIBLE);

        // A null or empty name hides the top line; for example, a name of "" gives GONE, so only
        // the headline shows.
        if (items.get(position).getName() == null || items.get(position).getName().length() == 0) {
            holder.itemExpandedListTopTv.setVisibility(View.GONE);
        } else {
            holder.itemExpandedListTopTv.setText(items.get(position).getName());
        }

        if (items.get(position).getHeadline() == null || items.get(position).getHeadline().length() == 0) {
            holder.itemExpandedListMiddleTv.setVisibility(View.GONE);
        } else {
            holder.itemExpandedListMiddleTv.setText(items.get(position).getHeadline());
        }

        // A user id of -1 hides the arrow and any other id shows it; both branches set it so a
        // recycled row does not keep the old state.
        if (items.get(position).getUserId() == -1) {
            holder.itemExpandedListArrowIv.setVisibility(View.GONE);
        } else {
            holder.itemExpandedListArrowIv.setVisibility(View.VISIBLE);
        }

        holder.itemExpandedListFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                listener.onItemClick(position);
            }
        });

        int size = App.getInstance().getResources().getDimensionPixelSize(R.dimen.list_avatar_size);
        int radius = App.getInstance().getResources().getDimensionPixelSize(R.dimen.list_avatar_corner_radius);

        // A null or empty picture URL loads the placeholder with a circle transform; otherwise a
        // medium-sized image loads with rounded corners.
        if (!TextUtils.isEmpty(items.get(position).getPictureUrl()))
            App.loadImage(holder.itemExpandedListIv, items.get(position).getPictureUrl(), App.ImageSize.MEDIUM, App.ImageTransform.ROUND_CORNERS, true);
        else
            App.loadImage(holder.itemExpandedListIv, R.drawable.image_placeholder, App.ImageTransform.CIRCLE, true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws for positions outside the list, as List.get does.
     */
    public UserProfile getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<UserProfile> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_expanded_list_top_tv)
        TextView itemExpandedListTopTv;
        @Bind(R.id.item_expanded_list_middle_tv)
        TextView itemExpandedListMiddleTv;
        @Bind(R.id.item_expanded_list_bottom_tv)
        TextView itemExpandedListBottomTv;
        @Bind(R.id.item_expanded_list_fl)
        FrameLayout itemExpandedListFl;
        @Bind(R.id.item_expanded_list_ll)
        LinearLayout itemExpandedListLl;
        @Bind(R.id.item_expanded_list_iv)
        ImageView itemExpandedListIv;
        @Bind(R.id.item_expanded_list_arrow_iv)
        ImageView itemExpandedListArrowIv;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
