/*
 * Butter Knife binder for the sticky header holder: bind finds the header text view in the source
 * view and stores it in the holder's header field, and unbind sets that field back to null.
 */
package com.zenredor.lists;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

// Generated code from Butter Knife. Do not modify!
public class ListExpandedAdapter$ViewHeaderHolder$$ViewBinder<T extends ListExpandedAdapter.ViewHeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_header_text_tv, "field 'header'");
    target.header = finder.castView(view, R.id.item_header_text_tv, "field 'header'");
  }

  @Override public void unbind(T target) {
    target.header = null;
  }
}
