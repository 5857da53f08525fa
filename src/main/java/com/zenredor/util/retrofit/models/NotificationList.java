/*
 * Wraps the notifications array of a response in a public list field, which is null when the key
 * is absent.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationList {
    @SerializedName("notifications")
    public ArrayList<Notification2> notifications;
}
