/*
 * Base for fragments hosted by MainFragmentActivity. getMainActivity casts the host, so any other
 * host throws ClassCastException.
 */
package com.zenredor.base;

import com.zenredor.MainFragmentActivity;

import dk.taltaren.base.NBaseFragment;

public abstract class BaseFragment extends NBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
    }

    protected MainFragmentActivity getMainActivity() {
        return (MainFragmentActivity) getActivity();
    }
}
