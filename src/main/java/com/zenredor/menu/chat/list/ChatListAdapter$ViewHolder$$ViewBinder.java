/*
 * Links the views of one chat list row to the public fields of ChatListAdapter.ViewHolder by
 * resource id, and later clears those fields. bind looks up each id under the row's root view with
 * findRequiredView, which in ButterKnife throws an error naming the field when the id is absent.
 * castView then converts the found view to the field's declared type. unbind sets the same fields
 * back to null. Each id here matches a @Bind annotation on ViewHolder, so adding, renaming or
 * removing a field means changing both lists together.
 */
package com.zenredor.menu.chat.list;

import android.view.View;

import butterknife.ButterKnife;

import com.remode.R;

public class ChatListAdapter$ViewHolder$$ViewBinder<T extends ChatListAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view that ViewHolder's constructor passes to ButterKnife.bind, and target is
   * that ViewHolder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field description in each call is used only in the error text when the view is
    // missing or cannot be cast to the field's type.
    target.listItemChatListNnetworkIv = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_nnetwork_iv, "field 'listItemChatListNnetworkIv'"), R.id.list_item_chat_list_nnetwork_iv, "field 'listItemChatListNnetworkIv'");
    target.listItemChatListNewMessageIndicatorIv = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_new_message_indicator_iv, "field 'listItemChatListNewMessageIndicatorIv'"), R.id.list_item_chat_list_new_message_indicator_iv, "field 'listItemChatListNewMessageIndicatorIv'");
    target.listItemChatListNameTv = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_name_tv, "field 'listItemChatListNameTv'"), R.id.list_item_chat_list_name_tv, "field 'listItemChatListNameTv'");
    target.listItemChatListJobtitleTv = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_jobtitle_tv, "field 'listItemChatListJobtitleTv'"), R.id.list_item_chat_list_jobtitle_tv, "field 'listItemChatListJobtitleTv'");
    target.listItemChatListPeekTv = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_peek_tv, "field 'listItemChatListPeekTv'"), R.id.list_item_chat_list_peek_tv, "field 'listItemChatListPeekTv'");
    target.listItemChatListDateTv = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_date_tv, "field 'listItemChatListDateTv'"), R.id.list_item_chat_list_date_tv, "field 'listItemChatListDateTv'");
    target.listItemChatListCountTv = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_count_tv, "field 'listItemChatListCountTv'"), R.id.list_item_chat_list_count_tv, "field 'listItemChatListCountTv'");
    target.listItemChatListRightItemsLl = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_right_items_ll, "field 'listItemChatListRightItemsLl'"), R.id.list_item_chat_list_right_items_ll, "field 'listItemChatListRightItemsLl'");
    target.listItemChatListFl = finder.castView((View) finder.findRequiredView(source, R.id.list_item_chat_list_fl, "field 'listItemChatListFl'"), R.id.list_item_chat_list_fl, "field 'listItemChatListFl'");
  }

  /**
   * Only the holder's references are cleared; the views themselves and their content are left as
   * they are.
   */
  @Override public void unbind(T target) {
    target.listItemChatListNnetworkIv = null;
    target.listItemChatListNewMessageIndicatorIv = null;
    target.listItemChatListNameTv = null;
    target.listItemChatListJobtitleTv = null;
    target.listItemChatListPeekTv = null;
    target.listItemChatListDateTv = null;
    target.listItemChatListCountTv = null;
    target.listItemChatListRightItemsLl = null;
    target.listItemChatListFl = null;
  }
}
