/*
 * Holds a named, time-cached list of Group communities on top of TimedList, and answers lookups by
 * walking the inherited iterator in list order. findById returns the first group whose id matches,
 * and setJoined uses it to update that group in place, so the flag changes on the stored Group
 * object itself. getIds and getIdList build the same list of ids, and getNames returns the names
 * in that same order.
 */
package com.zenredor.util.model;

import com.zenredor.util.retrofit.models.Group;

import java.util.ArrayList;
import java.util.Iterator;

import dk.taltaren.cache.TimedList;

public class CommunityList extends TimedList<Group> {
    /**
     * Null when the no-argument constructor is used; getName is its only reader.
     */
    private String name;

    public CommunityList() {
    }

    public CommunityList(String name) {
        this.name = name;
    }

    /**
     * The name is set here and the given list is handed to the inherited replaceContents(); a null name is kept
     * as is.
     */
    public CommunityList(String name, CommunityList contents) {
        this.name = name;
        this.replaceContents(contents);
    }

    /**
     * Linear scan that stops at the first match, so with duplicate ids the earlier entry wins; an
     * unknown id or an empty list gives null.
     */
    public Group findById(int id) {
        Group result = null;
        Iterator<Group> iterator = iterator();
        while (iterator.hasNext()) {
            Group next = iterator.next();
            if (next.getGroupId() == id) {
                result = next;
                break;
            }
        }
        return result;
    }

    /**
     * One id per group in iteration order; an empty list yields an empty result, not null.
     */
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        Iterator<Group> iterator = iterator();
        while (iterator.hasNext()) {
            Group category = iterator.next();
            ids.add(category.getGroupId());
        }
        return ids;
    }

    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        Iterator<Group> iterator = iterator();
        while (iterator.hasNext()) {
            Group category = iterator.next();
            names.add(category.getName());
        }
        return names;
    }

    public ArrayList<Integer> getIdList() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Iterator<Group> iterator = iterator();
        while (iterator.hasNext()) {
            Group item = iterator.next();
            ids.add(item.getGroupId());
        }
        return ids;
    }

    /**
     * Marks the community with the given id as joined or not; does nothing for an unknown id.
     */
    public void setJoined(int id, boolean joined) {
        Group group = findById(id);
        if (group != null) group.setHasJoined(joined);
    }

    public void setExpanded(int position, boolean expanded) {

    }

    public void refresh() {

    }

    public String getName() {
        return name;
    }
}
