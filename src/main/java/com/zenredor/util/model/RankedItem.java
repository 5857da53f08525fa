/*
 * Sortable, serializable item whose natural order is by score, highest first; a new item starts
 * visible with limit 10 and all counters at zero.
 */
package com.zenredor.util.model;

import com.zenredor.util.adapters.CommunityListAdapter;

import java.io.Serializable;

public class RankedItem implements Serializable, Comparable {
    // LOG
    public static final String TAG = RankedItem.class.getSimpleName();

    boolean visible;

    int limit;
    int count;
    int score;
    int offset;
    int flags;
    int position;

    public RankedItem() {
        this.visible = true;
        this.limit = 10;
        this.count = 0;
        this.score = 0;
        this.offset = 0;
        this.flags = 0;
    }

    @Override
    public int compareTo(Object another) {
        return this.compareScore((RankedItem) another);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Pairs an index, starting at -1, with a section type that starts as MY_COMMUNITIES.
     */
    public static class Selection {
        public int index = -1;
        public CommunityListAdapter.SectionType type = CommunityListAdapter.SectionType.MY_COMMUNITIES;
    }

    // Higher scores sort first
    public int compareScore(RankedItem another) {
        // Example: if this score is 5 and the other is 8, the result is 3, which is positive, so
        // this item sorts after the other.
        return another.getScore() - this.getScore();
    }

    public int getScore() {
        return this.score;
    }

}
