/*
 * Holds the image, the two text views and the frame layout of one representative list row.
 */
package com.zenredor.util;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.remode.R;

public class RepresentativesViewHolder {

    @Bind(R.id.item_represent_iv)
    public ImageView itemRepresentIv;
    @Bind(R.id.item_represent_top_tv)
    public TextView itemRepresentTopTv;
    @Bind(R.id.item_represent_bot_tv)
    public TextView itemRepresentBotTv;
    @Bind(R.id.item_represent_fl)
    public FrameLayout itemRepresentFl;

    public RepresentativesViewHolder(View view) {
        // ButterKnife fills the annotated fields from this view. The row layout must contain all
        // four IDs, or binding fails.
        ButterKnife.bind(this, view);
    }
}
