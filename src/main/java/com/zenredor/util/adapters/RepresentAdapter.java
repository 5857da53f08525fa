/*
 * RecyclerView adapter over a list of EventCard that inflates item_represent rows into a
 * ViewHolder whose fields ButterKnife fills in its constructor. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, and the item count follows the size of
 * represents.
 */
package com.zenredor.util.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.util.model.EventCard;
import com.remode.R;

import java.util.ArrayList;

public class RepresentAdapter extends RecyclerView.Adapter {

    private ArrayList<EventCard> represents = new ArrayList<>();
    public static final String TAG = RepresentAdapter.class.getName();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder, the only creator, returns this ViewHolder type.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params while leaving the
        // attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_represent, parent, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    public void bindHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return represents.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_represent_bot_tv) TextView itemRepresentBotTv;
        @Bind(R.id.item_represent_top_tv) TextView itemRepresentTopTv;
        @Bind(R.id.item_represent_iv) ImageView itemRepresentIv;
        @Bind(R.id.item_represent_fl) FrameLayout itemRepresentFl;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor makes the fields ready before any bindHolder call.
            ButterKnife.bind(this, itemView);
        }
    }
}
