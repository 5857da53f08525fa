/*
 * Lists CommonConnection entries as rows with a circular picture and a name. A null list becomes
 * an empty one in the constructor, so getCount and getView can read the list without null checks,
 * and row ids are plain positions.
 */
package com.zenredor.util.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.retrofit.models.CommonConnection;
import com.remode.R;

import java.util.ArrayList;

public class ConnectionAdapter2 extends dk.taltaren.base.NBaseAdapter{
    private ArrayList<CommonConnection> connections;

    /**
     * Only swaps a null list for an empty one; existing rows are kept.
     */
    @Override protected void reloadData() {
        if (connections == null) {
            connections = new ArrayList<>();
        }
    }

    @Override
    public Object getItem(final int position) {
        return getConnection(position);
    }

    public ConnectionAdapter2(Context context, ArrayList<CommonConnection> connections) {
        super(context);
        // Keeps the caller's list reference when given, so the caller's later changes to it are
        // what this adapter shows.
        if (connections != null) {
            this.connections = connections;
        } else {
            this.connections = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return connections.size();
    }

    public CommonConnection getConnection(int position) {
        return connections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are not stable ids: after an insert, one id points at a different connection.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConnectionViewHolder vh;

        // A new row is inflated, styled and bound here; a recycled row is only rebound in the else
        // branch, so both paths set the name and the picture.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_connections, null, false);

            vh = new ConnectionViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.connection_image_ib);
            vh.nameText = (TextView) convertView.findViewById(R.id.connection_name_tv);
            vh.nameText.setText(getConnection(position).getName());

            // Loads the picture in the large size and cropped to a circle through the app's shared
            // image loader.
            App.loadImage(vh.image, getConnection(position).getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);

            // The font style is applied only on inflation because it is the same for every row and
            // survives recycling.
            dk.taltaren.controllers.text.FontApplier.getInstance().applyFontStyle(
                    'r',
                    new TextView[]{vh.nameText}
            );

            convertView.setTag(vh);
        } else {
            vh = (ConnectionViewHolder) convertView.getTag();
            vh.nameText.setText(getConnection(position).getName());
            App.loadImage(vh.image, getConnection(position).getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);
        }

        return convertView;
    }

    class ConnectionViewHolder {
        ImageView image;
        TextView nameText;
    }
}
