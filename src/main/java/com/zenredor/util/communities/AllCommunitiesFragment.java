/*
 * Shows an expandable list of community groups from CommunityListAdapter, with every group opened
 * at start, and closes it with the back arrow. loadData reloads the adapter's groups, but only
 * once initViews has created the adapter; before that it does nothing. On close the back stack is
 * popped first. The target fragment is then told through CloseListener, if it implements it, so it
 * runs with this list already gone.
 */
package com.zenredor.util.communities;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.base.BaseFragment;
import com.zenredor.util.adapters.CommunityListAdapter;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

/**
 * Lists all communities in two sections, the user's own and the recommended ones, with join and
 * leave on each row. Closing tells the fragment that opened it (its target fragment) through
 * CloseListener.
 */
public class AllCommunitiesFragment extends BaseFragment {

    /**
     * Told when the list is closed.
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * Null until initViews runs, which is why loadData checks it.
     */
    private CommunityListAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_all_communities;
    }

    @Override
    public void loadData() {
        if (adapter != null) {
            // The groups are reloaded from their source, and the list is then told to redraw with
            // them.
            adapter.loadGroups();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews(View view) {
        TextView titleView = (TextView) view.findViewById(R.id.toolbar_title);
        LinearLayout backArrowLayout = (LinearLayout) view.findViewById(R.id.toolbar_back_arrow_ll);
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.all_communities_elv);

        titleView.setText(App.appData.getTranslation().settingsCommunity);
        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleView});

        adapter = new CommunityListAdapter(getActivity(), false);
        listView.setAdapter(adapter);
        // Each group present at this point is expanded, so all rows show without a tap. Groups
        // added by a later loadGroups are not expanded by this loop.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().popBackStack();
                // Checked by type, so a missing target, or one without the interface, is skipped
                // without error.
                Fragment target = getTargetFragment();
                if (target instanceof CloseListener) {
                    ((CloseListener) target).onClose();
                }
            }
        });
    }
}
