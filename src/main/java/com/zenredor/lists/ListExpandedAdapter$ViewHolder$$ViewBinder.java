/*
 * Wires the seven views of one expanded list row into a ListExpandedAdapter.ViewHolder. bind looks
 * up each view by resource id in the source, casts it to the field's declared type and stores it
 * on the target. unbind sets the same seven fields back to null, so the two methods must name the
 * same set of fields. The holder's constructor reaches this class through ButterKnife.bind.
 */
package com.zenredor.lists;

import android.view.View;

import butterknife.ButterKnife;

import com.remode.R;

// Generated code from Butter Knife. Do not modify!
public class ListExpandedAdapter$ViewHolder$$ViewBinder<T extends ListExpandedAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if the inflated row lacks one of these ids, binding fails, and the
   * quoted field description names the field that could not be filled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_expanded_list_top_tv, "field 'itemExpandedListTopTv'");
    target.itemExpandedListTopTv = finder.castView(view, R.id.item_expanded_list_top_tv, "field 'itemExpandedListTopTv'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_middle_tv, "field 'itemExpandedListMiddleTv'");
    target.itemExpandedListMiddleTv = finder.castView(view, R.id.item_expanded_list_middle_tv, "field 'itemExpandedListMiddleTv'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_bottom_tv, "field 'itemExpandedListBottomTv'");
    target.itemExpandedListBottomTv = finder.castView(view, R.id.item_expanded_list_bottom_tv, "field 'itemExpandedListBottomTv'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_fl, "field 'itemExpandedListFl'");
    target.itemExpandedListFl = finder.castView(view, R.id.item_expanded_list_fl, "field 'itemExpandedListFl'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_ll, "field 'itemExpandedListLl'");
    target.itemExpandedListLl = finder.castView(view, R.id.item_expanded_list_ll, "field 'itemExpandedListLl'");
    view = finder.findRequiredView(source, R.id.item_expanded_list_iv, "field 'image'");
    target.image = finder.castView(view, R.id.item_expanded_list_iv, "field 'image'");
    view = finder.findRequiredView(source, R.id.badge_featured, "field 'badgeFeatured'");
    target.badgeFeatured = finder.castView(view, R.id.badge_featured, "field 'badgeFeatured'");
  }

  /**
   * Nulling every bound field releases the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.itemExpandedListTopTv = null;
    target.itemExpandedListMiddleTv = null;
    target.itemExpandedListBottomTv = null;
    target.itemExpandedListFl = null;
    target.itemExpandedListLl = null;
    target.image = null;
    target.badgeFeatured = null;
  }
}
