/*
 * Backs an expandable list of communities in two sections: joined communities at index 0 and
 * recommended ones at index 1, both read from App's shared data when loadGroups runs. Each child
 * row shows a name, avatar and toggle whose texts and background depend on the section and on
 * swipeMode. In swipe mode, a toggle in section 0 only changes which joined community is expanded
 * and tells the change listener. Joining and leaving then happen only from the recommended
 * section, and from both sections otherwise. Joining opens the code-entry screen or calls the join
 * endpoint. Leaving asks for confirmation, may first move swiping to another community, then calls
 * the leave endpoint.
 */
package com.zenredor.util.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.swipe.Community.CommunityEnterCodeFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.TintHelper;
import com.zenredor.util.model.CommunityList;
import com.zenredor.util.model.LogTag;
import com.zenredor.util.model.RankedItem;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.remode.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class CommunityListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<CommunityList> groups = new ArrayList<>();
    private Mode mode = Mode.NORMAL;
    /**
     * Fixed at construction. It picks the section-0 toggle texts and whether a toggle click
     * changes expansion, membership or both.
     */
    private boolean swipeMode;

    /**
     * Sections are built right away, so App's shared data must be readable when the adapter is
     * created.
     */
    public CommunityListAdapter(Context context, boolean swipeMode) {
        this.context = context;
        this.swipeMode = swipeMode;
        loadGroups();
    }

    /**
     * Clears before adding, so repeated calls still give exactly two sections. It does not notify,
     * so callers redraw with notifyDataSetChanged.
     */
    public void loadGroups() {
        setMode(Mode.NORMAL);
        // Any exception is printed and swallowed. For example, if the recommended getter throws,
        // only section 0 exists and getGroupCount returns 1.
        try {
            groups.clear();
            groups.add(new CommunityList(App.appData.getTranslation().communitiesCommunitiesMyCommunitiesSectionHeader, App.appData.getCommunities()));
            groups.add(new CommunityList(App.appData.getTranslation().communitiesCommunitiesRecommendedSectionHeader, App.appData.getRecommendedSection()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A failed lookup is printed and null is returned instead of an exception.
     */
    public Group getCommunity(int groupPos, int childPos) {
        Group item = null;
        try {
            item = getGroupData(groupPos).get(childPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCommunity(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Stays -1 when the lookup fails, including when getCommunity returned null and getGroupId
        // threw.
        long id = -1;
        try {
            id = getCommunity(groupPosition, childPosition).getGroupId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View constructView, ViewGroup parent) {

        View view;
        CommunityViewHolder holder;

        final Group group = getCommunity(groupPosition, childPosition);

        // Fonts are applied once when a row is inflated, and recycled rows keep them.
        if (constructView == null) {
            holder = new CommunityViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_joined_item_community, null, false);
            holder.nameView = (TextView) view.findViewById(R.id.list_item_event_name_tv);
            holder.iconView = (ImageView) view.findViewById(R.id.list_item_community_icon_iv);
            holder.toggleButton = (ToggleButton) view.findViewById(R.id.list_item_community_toggle_tb);

            dk.taltaren.controllers.text.FontApplier.getInstance().applyFontStyle('r', new TextView[]{
                    holder.nameView,
                    holder.toggleButton
            });

            view.setTag(holder);
        } else {
            view = constructView;
            holder = (CommunityViewHolder) view.getTag();
        }

        holder.nameView.setText(group.getName());
        // The selection stored on the toggle carries the group id and section type, so the click
        // handler finds the community by id from the view's tag instead of by child position.
        final RankedItem.Selection sec = new RankedItem.Selection();
        sec.index = group.getGroupId();

        // Default join texts; the switch below overrides them per section.
        holder.toggleButton.setTextOn(App.appData.getTranslation().communitiesCommunitiesJoinButtonJoined);
        holder.toggleButton.setTextOff(App.appData.getTranslation().communitiesCommunitiesJoinButtonJoin);

        // In swipe mode, section 0 shows swiping and swipe texts on a washed primary background
        // and does not set the checked state from the joined flag, so the button keeps whatever
        // state it holds.
        switch (groupPosition) {
            case 0:
                sec.type = SectionType.MY_COMMUNITIES;

                if (swipeMode) {
                    holder.toggleButton.setTextOn(App.appData.getTranslation().communitiesCommunitiesSwipingButton);
                    holder.toggleButton.setTextOff(App.appData.getTranslation().communitiesCommunitiesSwipeButton);
                    holder.toggleButton.setBackgroundResource(R.drawable.selector_primary_washed_cornered);
                } else {
                    holder.toggleButton.setBackgroundResource(R.drawable.selector_white_cornered_stroked_btn);
                    holder.toggleButton.setChecked(group.isHasJoined());
                }
                break;
            case 1:
                holder.toggleButton.setChecked(group.isHasJoined());
                sec.type = SectionType.RECOMMENDED_COMMUNITIES;
                holder.toggleButton.setBackgroundResource(R.drawable.selector_white_cornered_stroked_btn);
                holder.toggleButton.setTextOn(App.appData.getTranslation().communitiesCommunitiesJoinButtonJoined);
                holder.toggleButton.setTextOff(App.appData.getTranslation().communitiesCommunitiesJoinButtonJoin);
                break;
        }

        holder.toggleButton.setTag(sec);
        // A ToggleButton flips its checked state before onClick runs, so isChecked is the state
        // the user just chose.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((ToggleButton) v).isChecked();

                RankedItem.Selection sec = (RankedItem.Selection) v.getTag();

                // Example: in swipe mode, checking the section-0 row for group 12 refreshes the
                // joined list, calls setExpanded(12, true), tells the change listener and rebinds.
                // The method then returns before any join or leave.
                if (swipeMode) {
                    App.appData.getCommunities().refresh();
                    App.appData.getCommunities().setExpanded(sec.index, isChecked);

                    if (changeListener != null && groupPosition == 0) {
                        changeListener.onChanged();
                    }

                    notifyDataSetChanged();
                }

                // In swipe mode only the recommended section joins or leaves
                if (swipeMode && groupPosition != 1)
                    return;

                // sel.type.value maps the section back to its index in groups (0 joined, 1
                // recommended), and findById looks the community up by id within that section.
                RankedItem.Selection sel = (RankedItem.Selection) ((ToggleButton) v).getTag();

                Group data = getGroupData(sel.type.value).findById(sel.index);

                // A community not yet joined goes to joinCommunity; a joined one goes to the leave
                // confirmation.
                if (!data.isHasJoined())
                    joinCommunity(data);
                else
                    leaveCommunity(data);

            }
        });

        TintHelper.loadAvatarDefault(holder.iconView, group);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            count = getGroupData(groupPosition).size();
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * Past the last section, a new CommunityList(null) is returned instead of an exception.
     */
    public CommunityList getGroupData(int groupPos) {
        if (groups.size() > groupPos)
            return groups.get(groupPos);
        else
            return new CommunityList(null);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions. hasStableIds returns false, so the list does not rely on
        // ids across data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View constructView, ViewGroup parent) {

        // Header views are reused as they are; the title view is looked up and its text and
        // typeface set on every bind.
        View view = constructView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.group_item_community_header, null);
        }

        TextView listTitle = (TextView) view.findViewById(R.id.group_item_community_tv);

        listTitle.setText(getGroupData(groupPosition).getName());

        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{listTitle});
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class CommunityViewHolder {
        TextView nameView;
        ImageView iconView;
        ToggleButton toggleButton;
    }

    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Told after a swipe-mode toggle in section 0; while it is null, nobody is told.
     */
    private ChangeListener changeListener;

    /**
     * Null is ignored. A zero alreadyProvidedPassword opens the code-entry screen with the id
     * string, type and Group. Any other value, for example 1, goes straight to the join endpoint.
     * Unlike the filter adapter, the type is not checked here.
     */
    private void joinCommunity(final Group community) {
        if (community == null)
            return;

        if (community.getAlreadyProvidedPassword() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("communityId", String.valueOf(community.getGroupId()));
            bundle.putString("communityType", community.getType());
            bundle.putSerializable("BUNDLE_CONTAINER", community);
            MainFragmentActivity.getInstance().addFragmentWithAnimation(new CommunityEnterCodeFragment(), bundle, "FromSwipeView", "Bottom", "Bottom");
        } else {
            ApiClient.getInstance().getEndpoints().putContainerJoin(community.getGroupId()).enqueue(new Callback<GenericResponse<Group>>() {
                @Override
                public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                    // An error status changes nothing but still rebinds, so rows bound from the
                    // joined flag show it unchanged again.
                    if (response.isSuccessful()) {
                        // On success the group joins the joined list, its joined flag is set and
                        // the list is rebound.
                        App.appData.getCommunities().add(community);
                        community.setHasJoined(true);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                    // String.valueOf turns a null message into the text "null", so the logger
                    // always gets a non-null string.
                    dk.taltaren.utils.Logger.error(LogTag.TAG, String.valueOf(t.getMessage()));
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void leaveCommunity(final Group community) {
        if (community == null)
            return;

        showLeaveDialog(community);
    }

    /**
     * An outside tap does not dismiss this dialog. The left button is cancel and does nothing; the
     * right button confirms the leave.
     */
    private void showLeaveDialog(final Group community) {
        dk.taltaren.widgets.alert.config.NAlertDialogOptions options = new dk.taltaren.widgets.alert.config.NAlertDialogOptions();
        options.setCanceledOnTouchOutside(false);
        options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);

        options.setTheme(R.layout.dialog_two_buttons_red_confirm);
        options.setTexts(null,
                App.appData.getTranslation().communitiesConfirmUnjoinTitle,
                App.appData.getTranslation().utilCancel,
                App.appData.getTranslation().communitiesConfirmUnjoinConfirmButton);

        dk.taltaren.widgets.alert.NAlertDialog dialog = new dk.taltaren.widgets.alert.NAlertDialog(context, options, new dk.taltaren.widgets.alert.config.AlertClickListener() {

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                int selected;

                // The selected community is the last one swiped, or else the first id in the
                // joined list.
                if (App.appData.getLastSwipedCommunity() != null) {
                    selected = App.appData.getLastSwipedCommunity().getGroupId();
                } else {
                    selected = (int) App.appData.getCommunities().getIds().get(0);
                }

                // Leaving the selected community: switch to another one first
                if (selected == community.getGroupId()) {

                    CommunityList myCommunities = App.appData.getCommunities();
                    myCommunities.refresh();

                    // After refresh, the entry at index 1 is expanded and becomes the last swiped
                    // community, for example B in [A, B, C]. With one entry or none, the last
                    // swiped community becomes null.
                    if (myCommunities.size() > 1) {
                        Group newTop = App.appData.getCommunities().get(1);
                        myCommunities.setExpanded(newTop.getGroupId(), true);
                        App.appData.setLastSwipedCommunity(newTop);
                    } else {
                        myCommunities.refresh();
                        App.appData.setLastSwipedCommunity(null);
                    }

                    // The swipe screen reloads with both show-all flags set once the selection has
                    // moved.
                    SwipeFragment.getInstance().showAllCommunities = true;
                    SwipeFragment.getInstance().showAllCards = true;
                    SwipeFragment.getInstance().loadData();
                }

                // Sent whether or not the selection moved. On success the community is removed
                // from the shared joined list; an error status is only logged, and a transport
                // failure is ignored.
                ApiClient.getInstance().getEndpoints().deleteContainerLeave(community.getGroupId()).enqueue(new Callback<GenericResponse<Group>>() {

                    @Override
                    public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                        if (!response.isSuccessful()) {
                            dk.taltaren.utils.Logger.error(LogTag.TAG, response.message());
                        } else {
                            App.appData.getCommunities().remove(community);
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {

                    }

                });
            }
        });

        // Options are applied before the dialog is shown.
        dialog.applyOptions();
        dialog.show();
    }

    public enum Mode {
        NORMAL(0), SEARCH(1);
        public int value;

        Mode(int value) {
            this.value = value;
        }
    }

    /**
     * Each value equals its section's index in groups, which the click handler's
     * getGroupData(sel.type.value) lookup depends on.
     */
    public enum SectionType {
        MY_COMMUNITIES(0), RECOMMENDED_COMMUNITIES(1);
        public int value;

        SectionType(int value) {
            this.value = value;
        }
    }
}
