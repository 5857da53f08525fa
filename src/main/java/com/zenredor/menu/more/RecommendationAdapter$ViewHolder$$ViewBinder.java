/*
 * Binds the seven views of a recommendation row to the matching fields of the row holder by
 * resource id, and nulls the same seven fields on unbind. The finder uses the quoted field name as
 * its description when a required view is not in the row layout or cannot be cast to the field's
 * type.
 */
package com.zenredor.menu.more;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class RecommendationAdapter$ViewHolder$$ViewBinder<T extends RecommendationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_expanded_list_top_tv, "field 'itemExpandedListTopTv'");
    target.itemExpandedListTopTv = finder.castView(view, R.id.item_expanded_list_top_tv, "field 'itemExpandedListTopTv'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_middle_tv, "field 'itemExpandedListMiddleTv'");
    target.itemExpandedListMiddleTv = finder.castView(view, R.id.item_expanded_list_middle_tv, "field 'itemExpandedListMiddleTv'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_bottom_tv, "field 'itemExpandedListBottomTv'");
    target.itemExpandedListBottomTv = finder.castView(view, R.id.item_expanded_list_bottom_tv, "field 'itemExpandedListBottomTv'");
    // The frame is the view that the adapter gives the row's click listener.
    view = finder.findRequiredView(source, R.id.item_expanded_list_fl, "field 'itemExpandedListFl'");
    target.itemExpandedListFl = finder.castView(view, R.id.item_expanded_list_fl, "field 'itemExpandedListFl'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_ll, "field 'itemExpandedListLl'");
    target.itemExpandedListLl = finder.castView(view, R.id.item_expanded_list_ll, "field 'itemExpandedListLl'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_iv, "field 'itemExpandedListIv'");
    target.itemExpandedListIv = finder.castView(view, R.id.item_expanded_list_iv, "field 'itemExpandedListIv'");
    // The adapter shows or hides this arrow on each bind according to the profile's user id.
    view = finder.findRequiredView(source, R.id.item_expanded_list_arrow_iv, "field 'itemExpandedListArrowIv'");
    target.itemExpandedListArrowIv = finder.castView(view, R.id.item_expanded_list_arrow_iv, "field 'itemExpandedListArrowIv'");
  }

  /**
   * Clears every field set in bind, so the holder keeps no views after unbinding; add any new
   * field to both methods.
   */
  @Override public void unbind(T target) {
    target.itemExpandedListTopTv = null;
    target.itemExpandedListMiddleTv = null;
    target.itemExpandedListBottomTv = null;
    target.itemExpandedListFl = null;
    target.itemExpandedListLl = null;
    target.itemExpandedListIv = null;
    target.itemExpandedListArrowIv = null;
  }
}
