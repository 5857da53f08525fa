/*
 * Assigns the four view fields of RepresentAdapter.ViewHolder from the item view by id through
 * ButterKnife's Finder, casting each to its field type, and sets them back to null in unbind. A
 * missing id makes findRequiredView fail with the quoted field description.
 */
package com.zenredor.util.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class RepresentAdapter$ViewHolder$$ViewBinder<T extends RepresentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_represent_iv, "field 'itemRepresentIv'");
    target.itemRepresentIv = finder.castView(view, R.id.item_represent_iv, "field 'itemRepresentIv'");
    view = finder.findRequiredView(source, R.id.item_represent_top_tv, "field 'itemRepresentTopTv'");
    target.itemRepresentTopTv = finder.castView(view, R.id.item_represent_top_tv, "field 'itemRepresentTopTv'");
    view = finder.findRequiredView(source, R.id.item_represent_bot_tv, "field 'itemRepresentBotTv'");
    target.itemRepresentBotTv = finder.castView(view, R.id.item_represent_bot_tv, "field 'itemRepresentBotTv'");
    view = finder.findRequiredView(source, R.id.item_represent_fl, "field 'itemRepresentFl'");
    target.itemRepresentFl = finder.castView(view, R.id.item_represent_fl, "field 'itemRepresentFl'");
  }

  /**
   * The same four fields are cleared, so the holder no longer references the item's views.
   */
  @Override public void unbind(T target) {
    target.itemRepresentIv = null;
    target.itemRepresentTopTv = null;
    target.itemRepresentBotTv = null;
    target.itemRepresentFl = null;
  }
}
