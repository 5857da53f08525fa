/*
 * Supplies the five pages of a swipeable main pager, creating each page's fragment through that
 * fragment class's getInstance call, chosen by position 0 to 4. FragmentStatePagerAdapter reads
 * getCount for the number of pages and calls getItem whenever it needs a page's fragment. Page
 * titles are numbered from one.
 */
package com.zenredor.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.fragments.NotificationsListFragment;
import com.zenredor.fragments.ScheduleFragment;
import com.zenredor.menu.chat.list.ChatListFragment;
import com.zenredor.menu.more.MoreFragment;
import com.zenredor.menu.swipe.SwipeFragment;

class MainPagerAdapter extends FragmentStatePagerAdapter
{
    public MainPagerAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Any position outside 0 to 4 falls to the default case and returns null, so getCount must
        // keep the pager from asking for those.
        BaseFragmentNew bfn = null;
        switch (position)
        {
            case 0:
                bfn = SwipeFragment.getInstance();
                break;
            case 1:
                bfn = ChatListFragment.getInstance();
                break;
            case 2:
                bfn = ScheduleFragment.getInstance();
                break;
            case 3:
                bfn = NotificationsListFragment.getInstance();
                break;
            case 4:
                bfn = MoreFragment.getInstance();
                break;
            default:
                break;
        }
        return bfn;
    }

    @Override
    public int getCount()
    {
        // Must equal the number of cases in getItem; raising it without adding a case would give
        // the pager a null fragment.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Position 0 gives "OBJECT 1", and position 4 gives "OBJECT 5".
        return "OBJECT " + (position + 1);
    }
}
