/*
 * Turns an incoming push broadcast into a system notification. The JSON string in the
 * "com.parse.Data" extra is parsed, and the "type" in its "extra" object picks a deeplink type
 * (1001 chat, 1002 match, else 1000) and a target user id. A pending-meeting count then switches
 * the menu's meetings indicator, and PushNotificationBuilder builds the notification that is
 * posted. A chat push also sends a local "UPDATE_CHAT_LIST" broadcast. If parsing throws a
 * JSONException before both JSON objects are set, nothing is shown.
 */
package com.zenredor.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenredor.menu.MenuFragment;
import com.remode.R;

import dk.taltaren.json.NJSONObject;

import org.json.JSONException;

public class ParseReceiver extends BroadcastReceiver
{
    private static final String TAG = ParseReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        NotificationManager notificationMgr;

        // 1001 = chat, 1002 = match, anything else opens the app without a deeplink target
        int deeplinkingType = 1000;
        // -1 means no target. PushNotificationBuilder leaves out its separate deeplink intent
        // extras when the id is -1.
        long id = -1;

        Bundle extras = intent.getExtras();

        NJSONObject pushPayloadFromJSON = null;
        NJSONObject extraJSON = null;

        try
        {
            pushPayloadFromJSON = new NJSONObject(extras.getString("com.parse.Data"));
            extraJSON = pushPayloadFromJSON.getJSONObject("extra");
            String type = extraJSON.getString("type");

            // Matching ignores case, so "Chat" or "MATCH" pick the same branch. Any other type
            // keeps type 1000 and id -1.
            if (type != null && type.equalsIgnoreCase("chat"))
            {
                deeplinkingType = 1001;
                id = extraJSON.getInt("from_user_id", -1);

                Intent intentTemp = new Intent("UPDATE_CHAT_LIST");
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process, so an open chat list can refresh before the notification appears.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentTemp);
            }
            else if (type != null && type.equalsIgnoreCase("match"))
            {
                deeplinkingType = 1002;
                id = extraJSON.getInt("matcher_frontend_user_id", -1);
                deeplinkingType = 1002;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (pushPayloadFromJSON == null || extraJSON == null)
        {
            return;
        }

        dk.taltaren.utils.Logger.log("parse push json: " + pushPayloadFromJSON.toString());

        String data = pushPayloadFromJSON.getString("alert", null);

        int unreadCount = extraJSON.getInt("unread_count", 0);
        int meetingCount = extraJSON.getInt("action_needed_meetings", 0);
        // Android replaces a shown notification that has the same id, so pushes that give the same
        // from_user_id update one entry instead of stacking.
        int notificationUniqueId = extraJSON.getInt("from_user_id", 1002);


        if (meetingCount > 0)
        {
            MenuFragment.setMeetingsIndicatorVisible(true);
        }
        else
        {
            MenuFragment.setMeetingsIndicatorVisible(false);
        }


        Notification notificationBuild = new PushNotificationBuilder().buildNotification(context, deeplinkingType,
                context.getResources().getString(R.string.app_name), data, null, unreadCount, id, null);

        notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationMgr.notify(notificationUniqueId, notificationBuild);
    }
}
