/*
 * Base support fragment. onCreateView inflates getLayoutResId and passes the view to initViews,
 * and every onResume calls loadData. A resumed flag is kept true from onResume to onPause.
 * onDetach unregisters each receiver in the list from LocalBroadcastManager. setArguments copies
 * values into the existing Bundle when the framework refuses a new one.
 */
package dk.taltaren.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.taltaren.utils.Logger;

import java.util.ArrayList;

public abstract class NBaseFragment extends Fragment {
    private static final String TAG = NBaseFragment.class.getName();
    private ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    protected View rootView;
    protected LayoutInflater layoutInflater;
    protected boolean resumed;

    @Override
    public void onResume() {
        // Set before super and loadData, so loadData already sees the fragment as resumed.
        resumed = true;
        super.onResume();
        // Runs on every resume, not only the first, so loadData must tolerate repeated calls.
        loadData();
        // Overwrite this in your normal fragments
    }

    // Falls back to replacing the existing arguments when they can't be set
    @Override
    public void setArguments(Bundle args) {
        try {
            super.setArguments(args);
        } catch (Exception e) {
            // Once a fragment is active, the framework rejects new arguments; the existing
            // bundle's contents are replaced instead. With no existing bundle, the new args are
            // dropped.
            if (getArguments() != null) {
                getArguments().clear();
                getArguments().putAll(args);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutInflater = inflater;
        // Inflated with no parent, so the layout_ attributes on the layout's root are not applied
        // against the container.
        rootView = inflater.inflate(getLayoutResId(), null);
        initViews(rootView);

        return rootView;
    }

    protected Context getBaseContextSafe() {
        // Returns null while the fragment has no activity.
        return getActivity() == null ? null : getActivity().getBaseContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterAllReceivers();
    }

    public void unregisterAllReceivers() {
        // Errors are logged, not thrown, so onDetach always completes; if one is thrown, the list
        // is not cleared.
        try {
            for (BroadcastReceiver receiver : receivers) {
                LocalBroadcastManager.getInstance(getBaseContextSafe()).unregisterReceiver(receiver);
            }
            receivers.clear();
        } catch (Exception e) {
            Logger.logException(TAG + " unregisterAllRecievers", e);
        }
    }

    public abstract void initViews(View rootView);

    public abstract int getLayoutResId();

    public abstract void loadData();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    public boolean isResumed2() {
        return resumed;
    }


}
