/*
 * Builds a notification whose tap opens DeeplinkingHandlerActivity with a deeplink type and id.
 * The type picks the large icon: 1001 gives the dialogues icon, 1002 the match icon, and anything
 * else push_icon. The intent is wrapped in a PendingIntent, and a NotificationCompat builder sets
 * title, big text, subtext, lights, vibration, colour and badge count. A few fields are then set
 * directly on the built Notification. No fields are kept, so one instance can build any number of
 * notifications.
 */
package com.zenredor.util.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zenredor.DeeplinkingHandlerActivity;
import com.remode.R;

public class PushNotificationBuilder
{

    public PushNotificationBuilder()
    {

    }


    public Notification buildNotification(final Context context, final int deeplinkingType, String header,
                                          String body, final String subtext, final int badgeCount, final long id, Bitmap profileImage)
    {

        NotificationCompat.BigTextStyle bigTextStyle;
        NotificationCompat.Builder mBuilder;
        Notification notification;

        long when = System.currentTimeMillis();
        int icon = R.drawable.app_icon;
        int largeIcon = icon;

        Intent myIntent = new Intent(Intent.ACTION_MAIN);
        myIntent.setClass(context, DeeplinkingHandlerActivity.class);
        // setFlags replaces rather than adds. When createExtrasBundle succeeds, the later setFlags
        // call leaves only SINGLE_TOP and CLEAR_TOP on the intent.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Bundle extras;

        // Both values must differ from -1 to add these extras here. The extras bundle put in later
        // writes the same two keys with the same types without this check, so a push with id -1
        // still reaches the activity with BUNDLE_ID -1.
        if (deeplinkingType != -1 && id != -1)
        {
            myIntent.putExtra("BUNDLE_DEEPLINK_TYPE", deeplinkingType);
            myIntent.putExtra("BUNDLE_ID", id);
        }

        // A fresh action for each call makes the intent unequal to earlier ones under
        // Intent.filterEquals. With request code 0 shared, each notification therefore gets its
        // own PendingIntent and keeps its own extras.
        myIntent.setAction(Long.toString(System.currentTimeMillis()));

        try
        {
            extras = createExtrasBundle(deeplinkingType, id);

            myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtras(extras);

            switch (deeplinkingType)
            {
                // chat message
                case 1001:
                {
                    largeIcon = R.drawable.menu_icon_dialogues_purple;
                    break;
                }
                // match
                case 1002:
                {
                    largeIcon = R.drawable.icon_flipcard_match;
                    break;
                }
                default:
                {
                    largeIcon = R.drawable.push_icon;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Made once the flags and extras are set, as the pending intent keeps a copy of the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        bigTextStyle.setBigContentTitle(header);
        bigTextStyle.setSummaryText(subtext);

        mBuilder = new NotificationCompat.Builder(context).setContentTitle(header)
                .setContentText(body)
                .setSubText(subtext)
                .setTicker(body)
                .setWhen(when)
                .setVibrate(new long[200])
                .setLights(Color.argb(255, 75, 31, 207), 250, 1000)
                .setSmallIcon(R.drawable.push_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setStyle(bigTextStyle).setColor(context.getResources().getColor(R.color.colorPrimary))
                .setAutoCancel(true).setContentIntent(pendingIntent);

        // ParseReceiver passes null, so its notifications keep the resource icon chosen by
        // deeplink type.
        if (profileImage != null)
        {
            mBuilder.setLargeIcon(profileImage);
        }
        else
        {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }

        // Zero or negative counts leave the number unset, so no count is shown.
        if (badgeCount > 0)
        {
            mBuilder.setNumber(badgeCount);
        }

        notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.ledARGB = Color.argb(255, 75, 31, 207);
        notification.vibrate = new long[200];

        // contentView can be null when the builder makes no RemoteViews. When present, its icon
        // view shows the type's large icon.
        if (notification.contentView != null) notification.contentView.setImageViewResource(android.R.id.icon, largeIcon);

        return notification;
    }


    private static Bundle createExtrasBundle(final int deeplinkingType, final long id) throws Exception
    {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_DEEPLINK_TYPE", deeplinkingType);
        bundle.putLong("BUNDLE_ID", id);
        return bundle;
    }
}
