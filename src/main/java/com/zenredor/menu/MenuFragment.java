package com.zenredor.menu;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.base.BasePagerFragment;
import com.zenredor.eventbus.ErrorEvent;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.fragments.GlobalSearchFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.communities.JoinedReferralDialog;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.remode.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import dk.taltaren.utils.Logger;

/**
 * The main menu: a pager with the five tabs of MainPagerAdapter (0 Swipe, 1 Chats, 2 Schedule,
 * 3 Notifications, 4 More) above a tab bar. Tabs 1 to 3 carry a badge dot. The static members work
 * on the menu whose view is on screen, and keep the tab and badge values until a view exists.
 */
public class MenuFragment extends BaseFragmentNew {

    /**
     * Differs from the root back stack name (the full class name), so an inclusive pop to TAG never
     * removes the root menu.
     */
    public static final String TAG = MenuFragment.class.getSimpleName();

    private static final int[] TAB_IDS = {
            R.id.fragment_menu_tab_swipe_fl,
            R.id.fragment_menu_tab_chats_fl,
            R.id.fragment_menu_tab_schedule_fl,
            R.id.fragment_menu_tab_notifications_fl,
            R.id.fragment_menu_tab_more_fl
    };

    private static MenuFragment current;
    private static int selectedTab = 0;
    private static boolean chatsIndicatorVisible = false;
    private static boolean meetingsIndicatorVisible = false;
    private static boolean notificationsIndicatorVisible = false;

    private ViewPager pager;
    private MainPagerAdapter pagerAdapter;
    private View[] tabs = new View[TAB_IDS.length];
    private View chatsBadge;
    private View meetingsBadge;
    private View notificationsBadge;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        current = this;

        pager = (ViewPager) view.findViewById(R.id.fragment_menu_vp);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        // Every tab stays loaded, so the chats, schedule and notifications tabs set their badges
        // without being opened first.
        pager.setOffscreenPageLimit(TAB_IDS.length - 1);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                updateTabs();
                // Entering a page runs its refresh (the chats page hides its indicator and reloads).
                Fragment page = getFragmentAt(position);
                if (page instanceof BasePagerFragment && page.isAdded()) {
                    ((BasePagerFragment) page).refreshContent();
                }
            }
        });

        for (int i = 0; i < TAB_IDS.length; i++) {
            final int position = i;
            tabs[i] = view.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }

        chatsBadge = view.findViewById(R.id.fragment_menu_tab_chats_badge_v);
        meetingsBadge = view.findViewById(R.id.fragment_menu_tab_schedule_badge_v);
        notificationsBadge = view.findViewById(R.id.fragment_menu_tab_notifications_badge_v);

        pager.setCurrentItem(selectedTab, false);
        updateTabs();
        // The dots start from the signed-in account's counts.
        Account account = App.getInstance().getCurrentUser();
        if (account != null) {
            chatsIndicatorVisible = account.getUnreadMessagesCount() > 0;
            meetingsIndicatorVisible = account.getActionNeededMeetings() > 0;
        }
        updateIndicators();

        final EditText search = (EditText) view.findViewById(R.id.fragment_menu_search_et);
        search.setHint(App.appData.getTranslation().exhibitorListSearchForName);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = search.getText().toString().trim();
                if (query.isEmpty()) {
                    return false;
                }
                showGlobalSearch(query);
                return true;
            }
        });
    }

    /**
     * Opens the people search of the current community and hands it the query (GlobalSearchFragment
     * takes its query as an ErrorEvent once it is started).
     */
    private void showGlobalSearch(String query) {
        MainFragmentActivity activity = (MainFragmentActivity) getActivity();
        activity.addFragment(GlobalSearchFragment.getInstance(), null, GlobalSearchFragment.class.getName());
        activity.getSupportFragmentManager().executePendingTransactions();
        EventBus.getDefault().post(new ErrorEvent(query));
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (current == this) {
            current = null;
        }
        pager = null;
    }

    public static void selectTab(int position) {
        selectedTab = position;
        if (current != null && current.pager != null) {
            current.pager.setCurrentItem(position, false);
            current.updateTabs();
        }
    }

    public static void setChatsIndicatorVisible(boolean visible) {
        chatsIndicatorVisible = visible;
        if (current != null) {
            current.updateIndicators();
        }
    }

    public static void setMeetingsIndicatorVisible(boolean visible) {
        meetingsIndicatorVisible = visible;
        if (current != null) {
            current.updateIndicators();
        }
    }

    public static void setNotificationsIndicatorVisible(boolean visible) {
        notificationsIndicatorVisible = visible;
        if (current != null) {
            current.updateIndicators();
        }
    }

    /**
     * The page fragment at the position, or null before this menu has a view.
     */
    public Fragment getFragmentAt(int position) {
        return pagerAdapter == null ? null : pagerAdapter.getItem(position);
    }

    /**
     * Hides the tutorial overlay on the swipe tab.
     */
    public void closeTutorial() {
        Fragment swipeFragment = getFragmentAt(0);
        if (swipeFragment instanceof SwipeFragment) {
            ((SwipeFragment) swipeFragment).hideTutorial();
        }
    }

    /**
     * Opens the referral dialog for the community that the last referral link named, and clears that id.
     */
    public void showReferralDialog() {
        int communityId = App.getInstance().lastNotificationType;
        App.getInstance().lastNotificationType = 0;
        ApiClient.getInstance().getEndpoints().getContainerJoined(communityId).enqueue(new Callback<GenericResponse<Group>>() {
            @Override
            public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                if (response.isSuccessful() && response.body() != null && getActivity() != null) {
                    new JoinedReferralDialog(getActivity(), response.body().data).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                Logger.error(TAG, t);
            }
        });
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                tabs[i].setSelected(i == selectedTab);
            }
        }
    }

    private void updateIndicators() {
        if (chatsBadge != null) {
            chatsBadge.setVisibility(chatsIndicatorVisible ? View.VISIBLE : View.GONE);
        }
        if (meetingsBadge != null) {
            meetingsBadge.setVisibility(meetingsIndicatorVisible ? View.VISIBLE : View.GONE);
        }
        if (notificationsBadge != null) {
            notificationsBadge.setVisibility(notificationsIndicatorVisible ? View.VISIBLE : View.GONE);
        }
    }
}
