package com.zenredor.util.model;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the communities that are selected, in the order they were selected.
 */
public class CommunitySelection implements Serializable {

    private final Set<Integer> selectedIds = new LinkedHashSet<>();

    public void clear() {
        selectedIds.clear();
    }

    public void setSelected(int communityId, boolean selected) {
        if (selected) selectedIds.add(communityId);
        else selectedIds.remove(communityId);
    }
}
