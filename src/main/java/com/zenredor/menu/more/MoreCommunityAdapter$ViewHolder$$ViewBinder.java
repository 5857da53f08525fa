/*
 * Looks up the three views of a community row by resource id and stores them in the row holder's
 * fields, then nulls those same fields on unbind. Each lookup goes through the finder, which uses
 * the quoted field name as its description when a required view is absent or cannot be cast to the
 * field's type.
 */
package com.zenredor.menu.more;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class MoreCommunityAdapter$ViewHolder$$ViewBinder<T extends MoreCommunityAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_more_community_tv, "field 'itemMoreCommunityTv'");
    target.itemMoreCommunityTv = finder.castView(view, R.id.item_more_community_tv, "field 'itemMoreCommunityTv'");
    view = finder.findRequiredView(source, R.id.item_more_community_fl, "field 'itemMoreCommunityFl'");
    target.itemMoreCommunityFl = finder.castView(view, R.id.item_more_community_fl, "field 'itemMoreCommunityFl'");
    view = finder.findRequiredView(source, R.id.item_more_community_iv, "field 'itemMoreCommunityIv'");
    target.itemMoreCommunityIv = finder.castView(view, R.id.item_more_community_iv, "field 'itemMoreCommunityIv'");
  }

  /**
   * Only drops the holder's references to its views; keep this list in step with bind when a field
   * is added.
   */
  @Override public void unbind(T target) {
    target.itemMoreCommunityTv = null;
    target.itemMoreCommunityFl = null;
    target.itemMoreCommunityIv = null;
  }
}
