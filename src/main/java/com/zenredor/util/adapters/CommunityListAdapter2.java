/*
 * Shows the groups in a CommunityFilterDialogFragment as rows with a name, an avatar, an indicator
 * dot and a toggle that marks the current community. getView binds each row from the items list
 * and reads the current community from App.appData. Tapping a row opens a profile dialog for that
 * group. Checking a toggle makes that group current, clears the cached groups, saves, fires the
 * optional OnChangeListener when listenerEnabled allows it, resets the swipe and more screens,
 * pops the back stack and rebinds every row.
 */
package com.zenredor.util.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.more.MoreFragment;
import com.zenredor.menu.swipe.Community.CommunityFilterDialogFragment;
import com.zenredor.menu.swipe.Community.CommunityProfileDialogFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.models.Group;
import com.remode.R;

import java.util.ArrayList;

public class CommunityListAdapter2 extends dk.taltaren.base.NBaseAdapter {

    /**
     * Backing rows; the constructor replaces this empty list with the caller's list reference, so
     * the caller's later changes show after notifyDataSetChanged.
     */
    ArrayList<Group> items = new ArrayList<>();
    CommunityFilterDialogFragment fragment;
    /**
     * Gates only the onChanged callback in the toggle handler; saving, broadcasting and back-stack
     * pops still run when it is false.
     */
    boolean listenerEnabled = true;
    OnChangeListener listener;

    /**
     * Left empty because rows come only from the list handed to the constructor.
     */
    @Override
    protected void reloadData() {

    }

    public CommunityListAdapter2(final CommunityFilterDialogFragment fragment, ArrayList<Group> items) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.items = items;
    }

    /**
     * Lets a caller silence onChanged for a stretch of updates without removing the listener set
     * through setListener.
     */
    public void setListenerEnabled(boolean isEnabled) {
        listenerEnabled = isEnabled;
    }

    /**
     * Called after a toggle has made a new group current and the app data has been saved.
     */
    public interface OnChangeListener {
        void onChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getCommunity(position);
    }

    public Group getCommunity(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Uses the group id rather than the position, so the current-community check compares
        // server ids, not row indexes.
        return items.get(position).getGroupId();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CommunityViewHolder vh;
        // Inflates and looks up the child views only for a new row; recycled rows reuse the holder
        // kept in the view tag.
        if (convertView == null) {
            vh = new CommunityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_joined_item_community, null, false);
            vh.mainLayout = (LinearLayout) convertView.findViewById(R.id.list_item_community_main_ll);
            vh.nameText = (TextView) convertView.findViewById(R.id.list_item_event_name_tv);
            vh.iconImage = (ImageView) convertView.findViewById(R.id.list_item_community_icon_iv);
            vh.toggleButton = (ToggleButton) convertView.findViewById(R.id.list_item_community_toggle_tb);
            vh.progressBar = (ProgressBar) convertView.findViewById(R.id.list_item_community_toggle_pb);
            vh.indicator = (View) convertView.findViewById(R.id.list_item_community_indicator);
            convertView.setTag(vh);
        } else {
            vh = (CommunityViewHolder) convertView.getTag();
        }

        // A recycled row may still show the spinner left by a previous toggle, so the toggle is
        // shown again on every bind.
        vh.progressBar.setVisibility(View.GONE);
        vh.toggleButton.setVisibility(View.VISIBLE);

        // Set again on each bind so the click refers to this row's position and not to whatever
        // the recycled view last showed.
        vh.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Group community = getCommunity(position);
                CommunityProfileDialogFragment communityDetailsFragment = new CommunityProfileDialogFragment();
                Bundle args = new Bundle();
                // The group travels to the profile dialog as a serializable argument under the key
                // "container".
                args.putSerializable("container", community);
                MainFragmentActivity.getInstance().addFragmentWithAnimation(communityDetailsFragment, args, CommunityFilterDialogFragment.TAG, "Right", "Bottom");
            }
        });

        // Colour and regular font are reset first because a recycled row may carry the bold
        // primary styling applied to the current community below.
        vh.nameText.setTextColor(getContext().getResources().getColor(R.color.text_dark));
        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                vh.nameText,
                vh.toggleButton});


        // Removes the previous handler before setChecked so that restoring the bound state does
        // not start a community switch.
        vh.toggleButton.setOnCheckedChangeListener(null);
        final Group community = getCommunity(position);
        vh.nameText.setText(community.getName());
        vh.toggleButton.setBackgroundResource(R.drawable.selector_primary_washed_cornered);
        vh.toggleButton.setTextOn(App.appData.getTranslation().communitiesCommunitiesSwipingButton);
        vh.toggleButton.setTextOff(App.appData.getTranslation().communitiesCommunitiesSwipeButton);
        vh.toggleButton.setTextColor(TintHelper.checkedTintStateList());
        // Example: if the current community has group id 7, the row whose item id is 7 is checked
        // and every other row is unchecked; with no current community no row is checked.
        boolean isCurrent = App.getInstance().appData.getCurrentCommunity() != null && getItemId(position) == App.getInstance().appData.getCurrentCommunity().getGroupId();
        vh.toggleButton.setChecked(isCurrent);

        if (isCurrent) {
            dk.taltaren.utils.Logger.info(CommunityListAdapter2.class.getSimpleName(), "isCurrent: "+isCurrent);
            vh.nameText.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontBold, new TextView[]{vh.nameText});
        }

        // From Lollipop on the checked toggle gets a tinted background and unchecked ones a flat
        // shape; older versions keep the selector set above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (isCurrent) {
                TintHelper.tintBackgroundDrawable(vh.toggleButton);
            } else {
                vh.toggleButton.setBackgroundResource(R.drawable.shape_primary_washed_cornered_prevent_elevation);
            }
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so names line up whether or not
        // the group has unswiped users.
        if (community.getUnswipedUserCount() > 0){
            vh.indicator.setVisibility(View.VISIBLE);
        } else {
            vh.indicator.setVisibility(View.INVISIBLE);
        }

        final CommunityViewHolder finalVh = vh;
        vh.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Replaces the toggle with a spinner while the switch runs; the next bind restores
                // it.
                finalVh.toggleButton.setVisibility(View.GONE);
                finalVh.progressBar.setVisibility(View.VISIBLE);

                com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, AppConfig.getInstance().getMixpanelKey()).track("Community Overlay - Swipe");

                // Drops the cached groups and tells the swipe screen by local broadcast to clear
                // its list of cards.
                App.getInstance().appData.getGroups().clear();
                android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("LOCALBROADCAST_SWIPE_FRAGMENT_CLEAR_LIST"));

                // The new group is stored in app data and as the user's container id before
                // saveData, so the saved state already holds the switch.
                App.appData.setCurrentCommunity(getCommunity(position));
                App.getInstance().getCurrentUser().setCurrentContainerId(getCommunity(position).getGroupId());
                App.getInstance().saveData();

                if (listener != null && listenerEnabled) {
                    listener.onChanged();
                }

                // Both flags on the swipe screen are raised before the back-stack pops return the
                // user to it.
                SwipeFragment.getInstance().showAllCommunities = true;
                SwipeFragment.getInstance().showAllCards = true;
                MoreFragment.getInstance().loadContainerJoined();
                MoreFragment.getInstance().clearCommunityItems();

                MainFragmentActivity.getInstance().popBackStackTo(SwipeFragment.logTag, true);
                MainFragmentActivity.getInstance().popBackStackTo(MoreFragment.TAG, true);
                // Rebinds all rows so the checked state and bold styling move to the newly current
                // group.
                notifyDataSetChanged();
            }
        });

        TintHelper.loadAvatarDefault(vh.iconImage, community);
        return convertView;
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    static class CommunityViewHolder {
        TextView nameText;
        ImageView iconImage;
        ToggleButton toggleButton;
        ProgressBar progressBar;
        LinearLayout mainLayout;
        View indicator;
    }
}
