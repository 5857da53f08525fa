/*
 * Shows communities as rows with a name, avatar and toggle inside the community filter dialog. A
 * row tap opens that community's profile dialog. A toggle tap swaps the toggle for a spinner. It
 * then either joins the community or, if it is already joined, makes it the current community,
 * clears and reloads the swipe and More screens and pops back to them. Joining sends private and
 * password communities to a code-entry screen and any other type to the join endpoint. Each path
 * ends in notifyDataSetChanged, whose rebind resets every row, so row state lives in each Group's
 * joined flag and App's shared data.
 */
package com.zenredor.util.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.more.MoreFragment;
import com.zenredor.menu.swipe.Community.CommunityEnterCodeFragment;
import com.zenredor.menu.swipe.Community.CommunityFilterDialogFragment;
import com.zenredor.menu.swipe.Community.CommunityProfileDialogFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.remode.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityFilterAdapter extends dk.taltaren.base.NBaseAdapter {
    /**
     * The constructor replaces this with the caller's list itself, so rows follow changes the
     * caller makes to that list once the adapter is notified.
     */
    ArrayList<Group> items = new ArrayList<>();
    boolean enabled = true;
    CommunityFilterDialogFragment dialog;
    FilterListener listener;
    public CommunityFilterAdapter(CommunityFilterDialogFragment context, ArrayList<Group> items, FilterListener listener) {
        super(context.getContext());
        this.dialog = context;
        this.items = items;
        this.listener = listener;
    }

    public interface FilterListener {
    }

    /**
     * Left empty: rows come only from the list handed to the constructor.
     */
    @Override
    protected void reloadData() {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getCommunity(position);
    }

    public Group getCommunity(int position) {
        return items.get(position);
    }

    /**
     * Row ids are the communities' group ids, not their positions.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getGroupId();
    }

    /**
     * Kept in the row's tag so a recycled row is rebound without repeated findViewById calls.
     */
    static class FilterViewHolder {
        LinearLayout mainLayout;
        ProgressBar progressBar;
        TextView nameView;
        ImageView iconView;
        ToggleButton toggleButton;
        View indicator;
    }

    @Override
    public View getView(final int position, View constructView, ViewGroup parent) {
        final View view;
        final FilterViewHolder holder;
        final Group community = getCommunity(position);
        if (constructView == null) {
            holder = new FilterViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_discover_item_community, null, false);
            holder.mainLayout = (LinearLayout) view.findViewById(R.id.list_item_community_main_ll);
            holder.nameView = (TextView) view.findViewById(R.id.list_item_event_name_tv);
            holder.iconView = (ImageView) view.findViewById(R.id.list_item_community_icon_iv);
            holder.toggleButton = (ToggleButton) view.findViewById(R.id.list_item_community_toggle_tb);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.list_item_community_toggle_pb);
            holder.indicator = view.findViewById(R.id.list_item_community_indicator);
            view.setTag(holder);
        } else {
            view = constructView;
            holder = (FilterViewHolder) view.getTag();
        }

        // Set on every bind. The community is looked up by position at click time and passed to
        // the profile dialog as a Serializable under "container".
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Group community = getCommunity(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("container", community);
                CommunityProfileDialogFragment fragment = new CommunityProfileDialogFragment();
                MainFragmentActivity.getInstance().addFragmentWithAnimation(fragment, bundle, CommunityFilterDialogFragment.TAG,"Right", "Bottom");
            }
        });
        holder.nameView.setTextColor(getContext().getResources().getColor(R.color.text_dark));

        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{holder.nameView, holder.toggleButton});
        // Each bind resets the row: spinner hidden, toggle shown, old checked-change listener
        // removed. A recycled row left mid-join shows its toggle again, and the setChecked below
        // fires no stale listener.
        holder.progressBar.setVisibility(View.GONE);
        holder.toggleButton.setVisibility(View.VISIBLE);
        holder.toggleButton.setOnCheckedChangeListener(null);

        holder.nameView.setText(community.getName());
        holder.toggleButton.setBackgroundResource(R.drawable.selector_white_cornered_stroked_btn);
        holder.toggleButton.setTextOn(App.appData.getTranslation().communitiesCommunitiesSwipeButton);
        holder.toggleButton.setTextOff(App.appData.getTranslation().communitiesCommunitiesJoinButtonJoin);
        // Checked when joined, so a joined community shows the swipe text and any other shows the
        // join text.
        holder.toggleButton.setChecked(community.isHasJoined());
        TintHelper.tintBackgroundDrawable(holder.toggleButton);
        holder.toggleButton.setTextColor(AppConfig.getInstance().getColor());
        holder.indicator.setVisibility(View.INVISIBLE);

        // The branch is chosen from the community's joined flag, not from the checked state the
        // ToggleButton has just flipped itself to.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the code-entry and switch paths, a notify rebinds the row and the reset in
                // getView hides the spinner again.
                holder.toggleButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                // For example, hasJoined false goes to joinCommunity together with this row's
                // holder, so the join callback can restore this toggle directly.
                if (!getCommunity(position).isHasJoined()) {
                    joinCommunity(holder, getCommunity(position));
                } else {
                    // Already joined: switch swiping to this community
                    App.getInstance().appData.setCurrentCommunity(getCommunity(position));
                    App.getInstance().getCurrentUser().setCurrentContainerId(getCommunity(position).getGroupId());
                    // The cached groups and swipe state are cleared before the clear-list
                    // broadcast and the reload, so the reload starts from empty data for the new
                    // current community.
                    App.getInstance().appData.getGroups().clear();
                    App.appData.resetSwipeState();

                    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("LOCALBROADCAST_SWIPE_FRAGMENT_CLEAR_LIST"));

                    SwipeFragment.getInstance().showAllCommunities = true;
                    SwipeFragment.getInstance().showAllCards = true;
                    SwipeFragment.getInstance().loadData();

                    MoreFragment.getInstance().loadContainerJoined();
                    MoreFragment.getInstance().clearCommunityItems();

                    // Pops back to the swipe fragment's tag and then to the More fragment's tag,
                    // each call passing true, only after all shared data has been switched.
                    MainFragmentActivity.getInstance().popBackStackTo(SwipeFragment.logTag, true);
                    MainFragmentActivity.getInstance().popBackStackTo(MoreFragment.TAG, true);
                    notifyDataSetChanged();
                }
            }
        });

        TintHelper.loadAvatarDefault(holder.iconView, community);
        return view;
    }

    /**
     * Null is ignored. The type is compared case-insensitively: "private" or "password" opens the
     * code-entry screen with the id as a string, the type and the Group itself, while any other
     * type goes to the join call.
     */
    private void joinCommunity(final FilterViewHolder holder, final Group community) {
        if (community == null)
            return;

        if (community.getType().equalsIgnoreCase("private") || community.getType().equalsIgnoreCase("password")) {
            Bundle bundle = new Bundle();
            bundle.putString("communityId", String.valueOf(community.getGroupId()));
            bundle.putString("communityType", community.getType());
            bundle.putSerializable("BUNDLE_CONTAINER", community);
            MainFragmentActivity.getInstance().addFragmentWithAnimation(new CommunityEnterCodeFragment(), bundle, "FromSwipeView", "Bottom", "Bottom");
            notifyDataSetChanged();
        } else {
            // Asynchronous PUT. Retrofit on Android runs these callbacks on the main thread, so
            // they may touch views and notify the adapter.
            ApiClient.getInstance().getEndpoints().putContainerJoin(community.getGroupId()).enqueue(new Callback<GenericResponse<Group>>() {
                @Override
                public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                    // The captured holder gets its toggle back at once, and the notify at the end
                    // rebinds every visible row as well.
                    if (holder != null) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.toggleButton.setVisibility(View.VISIBLE);
                    }
                    // On an error status the joined flag stays false, so the rebind shows the join
                    // text again; a toast and a log entry follow.
                    if (!response.isSuccessful()) {
                        dk.taltaren.utils.ToastUtil.showToast(context, App.appData.getTranslation().errorConnectionAlertText);
                        dk.taltaren.utils.Logger.error("", response.message());
                    } else {
                        // On success the community is marked joined, added to the shared joined
                        // list and made the current container and community. Unlike the
                        // already-joined branch, the swipe and More screens are not reloaded here.
                        community.setHasJoined(true);
                        App.appData.getCommunities().add(community);
                        App.getInstance().getCurrentUser().setCurrentContainerId(community.getGroupId());
                        App.getInstance().appData.setCurrentCommunity(community);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                    notifyDataSetChanged();
                    dk.taltaren.utils.ToastUtil.showToast(context, App.appData.getTranslation().errorConnectionAlertText);
                }
            });
        }
    }
}
