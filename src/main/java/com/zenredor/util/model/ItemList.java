/*
 * Time-cached list of UserProfile entries with a lookup by id that returns the first match, or
 * null.
 */
package com.zenredor.util.model;

import com.zenredor.util.retrofit.models.UserProfile;

import java.util.Iterator;

import dk.taltaren.cache.TimedList;

public class ItemList extends TimedList<UserProfile> {

    public UserProfile findById(long itemId) {
        UserProfile found = null;
        Iterator<UserProfile> iterator = iterator();
        while (iterator.hasNext()) {
            UserProfile next = iterator.next();
            // The Integer id is unboxed and widened to long, so itemId 7L matches a user id of 7.
            if (next.getUserId().intValue() == itemId) {
                found = next;
                break;
            }
        }
        return found;
    }
}
