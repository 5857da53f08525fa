/*
 * Copies five views from the fragment's layout into its fields after the parent binder has bound
 * its own, and routes clicks on the search clear button to clearSearch. unbind runs the parent's
 * unbind first, then nulls the same five fields.
 */
package com.zenredor.menu.chat.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenredor.fragments.BaseFragmentNew$$ViewBinder;
import com.remode.R;

public class ChatListFragment$$ViewBinder<T extends ChatListFragment> extends BaseFragmentNew$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails at bind time if the id is absent from the source, rather than leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.fragment_chat_list_pb, "field 'fragmentChatListPb'");
    target.fragmentChatListPb = finder.castView(view, R.id.fragment_chat_list_pb, "field 'fragmentChatListPb'");
    view = finder.findRequiredView(source, R.id.fragment_chat_list_rv, "field 'fragmentChatListRv'");
    target.fragmentChatListRv = finder.castView(view, R.id.fragment_chat_list_rv, "field 'fragmentChatListRv'");
    view = finder.findRequiredView(source, R.id.fragment_near_by_rv, "field 'fragmentNearByRv'");
    target.fragmentNearByRv = finder.castView(view, R.id.fragment_near_by_rv, "field 'fragmentNearByRv'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.search_clear_button, "field 'clearSearchButton' and method 'clearSearch'");
    target.clearSearchButton = finder.castView(view, R.id.search_clear_button, "field 'clearSearchButton'");
    // The debouncing listener drops quick repeat taps, so a double tap calls clearSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clearSearch(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops references to views that are being torn down; callers must
    // null-check afterwards.
    target.fragmentChatListPb = null;
    target.fragmentChatListRv = null;
    target.fragmentNearByRv = null;
    target.toolbarTitle = null;
    target.clearSearchButton = null;
  }
}
