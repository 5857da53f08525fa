/*
 * Fills a RepresentativesViewHolder's four view fields by looking up each view by ID in the given
 * source, and clears them again on unbind.
 */
package com.zenredor.util;

import android.view.View;

import butterknife.ButterKnife;

import com.remode.R;

public class RepresentativesViewHolder$$ViewBinder<T extends RepresentativesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required: if the ID is missing from the source, ButterKnife raises an error
    // that includes the quoted field description. The view is then cast to the field's declared
    // type.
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
   * Nulling the fields means the holder no longer keeps references to the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.itemRepresentIv = null;
    target.itemRepresentTopTv = null;
    target.itemRepresentBotTv = null;
    target.itemRepresentFl = null;
  }
}
