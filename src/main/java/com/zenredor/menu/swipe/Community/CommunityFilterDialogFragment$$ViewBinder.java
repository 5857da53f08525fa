/*
 * Binds the fragment's search clear button to its searchClearButton field and sends debounced
 * clicks on it to clearSearch; unbind drops the field reference.
 */
package com.zenredor.menu.swipe.Community;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class CommunityFilterDialogFragment$$ViewBinder<T extends CommunityFilterDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the field and method for that error message.
    view = finder.findRequiredView(source, R.id.search_clear_button, "field 'searchClearButton' and method 'clearSearch'");
    target.searchClearButton = view;
    // DebouncingOnClickListener drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clearSearch(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.searchClearButton = null;
  }
}
