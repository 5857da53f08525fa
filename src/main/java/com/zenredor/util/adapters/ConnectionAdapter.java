/*
 * Shows user profiles as circular large images, keeping at most one entry per user id. The backing
 * list is created in reloadData, and getCount, add, addAll and contains read it directly, so
 * reloadData has to have run before they are used.
 */
package com.zenredor.util.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenredor.App;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import java.util.ArrayList;
import java.util.Collection;

public class ConnectionAdapter extends dk.taltaren.base.NBaseAdapter {
    private ArrayList<UserProfile> items;
    public ConnectionAdapter(Context context) {
        super(context);
    }

    /**
     * Creates the list only when it is missing and never clears it, so connections already added
     * survive a reload.
     */
    @Override
    protected void reloadData() {
        if(items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getConnection(position);
    }

    public UserProfile getConnection(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    /**
     * Duplicates are skipped by user id, even within the given collection; for example, ids [5, 5,
     * 7] add two profiles.
     */
    public void addAll(Collection<UserProfile> connections) {
        for(UserProfile connection : connections) {
            add(connection);
        }
    }

    public void add(UserProfile connection) {
        if(!contains(connection)) {
            items.add(connection);
        }
    }

    /**
     * Linear scan comparing user ids with equals, stopping at the first match.
     */
    public boolean contains(UserProfile connection) {
        boolean exists = false;
        for(UserProfile con : items) {
            if(connection.getUserId().equals(con.getUserId())) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    @Override
    public View getView(final int position, View constructView, ViewGroup parent) {
        View view;
        ConnectionViewHolder holder;
        if (constructView == null) {
            view = inflater.inflate(R.layout.list_item_community_connection, parent, false);
            holder = new ConnectionViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.connection_image_iv);
            // The picture is loaded both on inflation and on reuse, so a recycled row shows the
            // current position's image.
            App.loadImage(holder.imageView, getConnection(position).getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);
            view.setTag(holder);
        } else {
            view = constructView;
            holder = (ConnectionViewHolder) view.getTag();
            App.loadImage(holder.imageView, getConnection(position).getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);
        }
        return view;
    }

    private class ConnectionViewHolder {
        private ImageView imageView;
    }
}
