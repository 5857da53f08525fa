/*
 * Pager fragment base. Subclasses must implement refreshContent, and getMainActivity casts the
 * host to MainFragmentActivity.
 */
package com.zenredor.base;

import com.zenredor.MainFragmentActivity;
import com.zenredor.fragments.BaseFragmentNew;

public abstract class BasePagerFragment extends BaseFragmentNew {

    public abstract void refreshContent();

    @Override
    protected MainFragmentActivity getMainActivity() {
        return (MainFragmentActivity) getActivity();
    }
}
