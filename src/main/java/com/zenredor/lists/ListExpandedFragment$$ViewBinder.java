/*
 * Connects the list fragment to its layout. bind looks up each required view in the source by
 * resource id, casts it to the field's type, stores it on the target, and wires two of the views
 * to click handlers on the fragment. unbind sets the same eleven view fields back to null so the
 * fragment no longer holds the view tree. bind has to run before any of these fields is used.
 */
package com.zenredor.lists;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class ListExpandedFragment$$ViewBinder<T extends ListExpandedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is the text reported when the view cannot be found, so a layout
    // missing this id fails here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl' and method 'onViewClicked'");
    target.toolbarBackArrowLl = finder.castView(view, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl'");
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not call
    // onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.searchEt = finder.castView(finder.findRequiredView(source, R.id.search_et, "field 'searchEt'"), R.id.search_et, "field 'searchEt'");
    target.activityMainLoadingEdgeIv = finder.castView(finder.findRequiredView(source, R.id.activity_main_loading_edge_iv, "field 'activityMainLoadingEdgeIv'"), R.id.activity_main_loading_edge_iv, "field 'activityMainLoadingEdgeIv'");
    target.activityMainLoadingDotIv = finder.castView(finder.findRequiredView(source, R.id.activity_main_loading_dot_iv, "field 'activityMainLoadingDotIv'"), R.id.activity_main_loading_dot_iv, "field 'activityMainLoadingDotIv'");
    target.loadingAnimationFl = finder.castView(finder.findRequiredView(source, R.id.loading_animation_fl, "field 'loadingAnimationFl'"), R.id.loading_animation_fl, "field 'loadingAnimationFl'");
    // The field names differ from the ids they are bound to: the RecyclerView comes from
    // attendee_list_rv, and the two progress bars come from attendee_list_pb and search_pb.
    target.listExpandedRv = finder.castView(finder.findRequiredView(source, R.id.attendee_list_rv, "field 'listExpandedRv'"), R.id.attendee_list_rv, "field 'listExpandedRv'");
    target.listExpandPb = finder.castView(finder.findRequiredView(source, R.id.attendee_list_pb, "field 'listExpandPb'"), R.id.attendee_list_pb, "field 'listExpandPb'");
    target.listSearchPb = finder.castView(finder.findRequiredView(source, R.id.search_pb, "field 'listSearchPb'"), R.id.search_pb, "field 'listSearchPb'");
    view = finder.findRequiredView(source, R.id.search_clear_button, "field 'searchClearButton' and method 'clearSearch'");
    target.searchClearButton = finder.castView(view, R.id.search_clear_button, "field 'searchClearButton'");
    // The clicked view is passed on, though clearSearch only uses it as a parameter and empties
    // the search text.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch(p0);
      }
    });
  }

  /**
   * This has to list the same fields bind sets; a field added there but not here keeps its view
   * referenced after the views are released.
   */
  @Override
  public void unbind(T target) {
    target.toolbarBackArrowLl = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.searchEt = null;
    target.activityMainLoadingEdgeIv = null;
    target.activityMainLoadingDotIv = null;
    target.loadingAnimationFl = null;
    target.listExpandedRv = null;
    target.listExpandPb = null;
    target.listSearchPb = null;
    target.searchClearButton = null;
  }
}
