/*
 * Drops item clicks that arrive within one second of the last accepted one and passes the rest to
 * onItemClicked.
 */
package com.zenredor.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class ThrottledItemClickListener implements AdapterView.OnItemClickListener {

    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        long now = SystemClock.elapsedRealtime();

        // Only accepted clicks reset the timer: after a click at 5000 ms, one at 5800 is dropped
        // and one at 6001 passes.
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            onItemClicked(view, position);
        }
    }

    public abstract void onItemClicked(View view, int position);
}
