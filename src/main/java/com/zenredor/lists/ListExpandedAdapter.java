/*
 * Feeds a RecyclerView with one row per EventCard and supplies sticky section headers keyed by the
 * first letter of each card's heading. The Android adapter callbacks delegate to public create and
 * bind helpers, which fill a ViewHolder whose fields Butter Knife binds. The list type string
 * given at construction decides whether rows show a meeting location and an image. updateItems
 * swaps the card list and sets the index from which letter headers start. getHeaderId and
 * bindHeaderViewHolder both read the card at the same position, so a header's id and its text come
 * from one heading.
 */
package com.zenredor.lists;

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

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.zenredor.App;
import com.zenredor.util.TintHelper;
import com.zenredor.util.model.EventCard;
import com.remode.R;

import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.controllers.text.FontApplier;

import java.util.ArrayList;
import java.util.List;

public class ListExpandedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public static final String TAG = ListExpandedAdapter.class.getName();
    private List<EventCard> items = new ArrayList<>();
    ArrayList<String> extraStrings = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Used only for header views; item rows inflate from the parent's context instead.
     */
    private LayoutInflater inflater;
    /**
     * Compared case-insensitively against "exhibitor_list", "attendee_list" and "product_list";
     * null or any other value hides both the meeting location line and the image.
     */
    private String listType;
    /**
     * Index of the first item that may get a letter header; it stays 0 until updateItems sets it,
     * so at first every item with a heading is grouped.
     */
    private int sectionStart;

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show up in
     * getItemCount and binding.
     */
    public ListExpandedAdapter(Context context, List<EventCard> items, String listType, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listType = listType;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the item_list_profile layout, which is why
        // onBindViewHolder can cast every holder to ViewHolder.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_profile, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        EventCard item = items.get(position);

        // A recycled holder may carry GONE states from a previous card, so visibility is reset
        // before the checks below decide it again.
        holder.itemExpandedListTopTv.setVisibility(View.VISIBLE);
        holder.itemExpandedListMiddleTv.setVisibility(View.VISIBLE);
        holder.itemExpandedListBottomTv.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the badge's space in the row layout.
        holder.badgeFeatured.setVisibility(item.isPromoted() ? View.VISIBLE : View.INVISIBLE);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{holder.badgeFeatured, holder.itemExpandedListTopTv});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{holder.itemExpandedListMiddleTv, holder.itemExpandedListBottomTv});

        holder.badgeFeatured.setText(App.appData.getTranslation().promotedThingLabel);

        if (item.getHeading() == null || item.getHeading().length() == 0){
            holder.itemExpandedListTopTv.setVisibility(View.GONE);
        }else {
            holder.itemExpandedListTopTv.setVisibility(View.VISIBLE);
            holder.itemExpandedListTopTv.setText(item.getHeading());
        }

        if (item.getSubtitle() != null && item.getSubtitle().length() != 0){
            holder.itemExpandedListMiddleTv.setVisibility(View.VISIBLE);
            holder.itemExpandedListMiddleTv.setText(item.getSubtitle());
        }else {
            holder.itemExpandedListMiddleTv.setVisibility(View.GONE);
        }

        TintHelper.tintBackgroundDrawable(holder.badgeFeatured);

        // This check runs after the subtitle step and sets the middle line's visibility in both
        // branches, so the middle line ends up showing the meeting location for exhibitor lists
        // and is hidden for every other list type.
        if (listType != null && listType.equalsIgnoreCase("exhibitor_list") && item.getDefaultMeetingLocation() != null){
            holder.itemExpandedListMiddleTv.setVisibility(View.VISIBLE);
            holder.itemExpandedListMiddleTv.setText(item.getDefaultMeetingLocation());
        } else {
            holder.itemExpandedListMiddleTv.setVisibility(View.GONE);
        }

        holder.itemExpandedListBottomTv.setVisibility(View.VISIBLE);
        // The bottom line falls back from subtitle to description, and it is hidden only when both
        // are null or empty.
        if (!TextUtils.isEmpty(item.getSubtitle())){
            holder.itemExpandedListBottomTv.setText(item.getSubtitle());
        } else if(!TextUtils.isEmpty(item.getDescription())) {
            holder.itemExpandedListBottomTv.setText(item.getDescription());
        }else {
            holder.itemExpandedListBottomTv.setVisibility(View.GONE);
        }

        if (listType != null && (listType.equalsIgnoreCase("attendee_list") || listType.equalsIgnoreCase("product_list"))){
            holder.image.setVisibility(View.VISIBLE);
            // A URL made only of whitespace counts as missing and gets the placeholder drawable.
            if(item.getImageUrl() != null && !TextUtils.isEmpty(item.getImageUrl().trim())) {
                App.loadImage(holder.image, item.getImageUrl(), App.ImageSize.LARGE, App.ImageTransform.ROUND_CORNERS, true);
            }else {
                App.loadImage(holder.image, R.drawable.image_placeholder, App.ImageTransform.NONE, true);
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // position is captured at bind time; the listener receives that value, not the holder's
        // current adapter position.
        holder.itemExpandedListFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    // Items from sectionStart on are grouped by the first letter of their heading
    @Override
    public long getHeaderId(int position) {
        // Example: the heading "banana" at or after sectionStart gives "b", index 1 in the
        // lowercase alphabet, and "Zoo" gives 25. An empty heading, an item before sectionStart,
        // or a heading starting with a digit, symbol or non-ASCII letter returns -1, so all of
        // these share one id.
        if(!TextUtils.isEmpty(items.get(position).getHeading()) && position >= sectionStart){
            long s = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase().indexOf(items.get(position).getHeading().substring(0,1).toLowerCase()) ;
            return s ;
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    public ViewHeaderHolder createHeaderViewHolder(ViewGroup parent) {
        // Inflated without a parent; bindHeaderViewHolder sets the width explicitly from
        // AppConfigurator.screenWidth.
        View view = inflater.inflate(R.layout.item_header_text, null);
        view.setTag("header");
        ViewHeaderHolder holder = new ViewHeaderHolder(view);
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((ViewHeaderHolder) holder, position);
    }

    public void bindHeaderViewHolder(ViewHeaderHolder holder, int position) {
        // The text is the uppercased first character of the heading; with an empty heading setText
        // is skipped, so a recycled header keeps its previous letter.
        if(!TextUtils.isEmpty(items.get(position).getHeading())) {
            holder.header.setText(items.get(position).getHeading().substring(0, 1).toUpperCase());
        }
        holder.header.setWidth(AppConfigurator.screenWidth);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    public EventCard getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list reference and section start but does not notify the RecyclerView, so the
     * caller has to request a refresh for the change to appear.
     */
    public void updateItems(List<EventCard> items, int sectionStart){
        this.items = items;
        this.sectionStart = sectionStart;
    }

    /**
     * Holder for one card row; its fields are package-private so the Butter Knife binder in the
     * same package can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_expanded_list_top_tv)
        TextView itemExpandedListTopTv;
        @Bind(R.id.item_expanded_list_middle_tv)
        TextView itemExpandedListMiddleTv;
        @Bind(R.id.item_expanded_list_bottom_tv)
        TextView itemExpandedListBottomTv;
        @Bind(R.id.item_expanded_list_fl) FrameLayout itemExpandedListFl;
        @Bind(R.id.item_expanded_list_ll) LinearLayout itemExpandedListLl;
        @Bind(R.id.item_expanded_list_iv) ImageView image;
        @Bind(R.id.badge_featured) TextView badgeFeatured;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields through the matching ViewBinder; a layout missing one of the
            // ids fails here.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for one sticky header, holding the single text view that shows the letter.
     */
    public static class ViewHeaderHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.item_header_text_tv) TextView header;

        public ViewHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
