/*
 * On each broadcast it receives, it checks connectivity through NetworkUtils. It then posts the
 * shared ConnectionEvent.RESTORED or LOST instance to the default EventBus.
 */
package com.zenredor.eventbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenredor.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class ConnectionChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) EventBus.getDefault().post(ConnectionEvent.RESTORED);
        else EventBus.getDefault().post(ConnectionEvent.LOST);
    }
}
