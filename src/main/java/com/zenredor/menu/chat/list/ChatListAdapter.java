/*
 * Shows a list of conversations in a RecyclerView, one row each with a name, last-message preview,
 * timestamp, unread count and picture. onCreateViewHolder inflates the row layout, and ViewHolder
 * binds its views through ButterKnife. onBindViewHolder then fills those views from the
 * Conversation at that position. A tap on a row reports its position to the OnItemClickListener
 * given to the constructor. The list is held by reference, and setItems swaps it without calling
 * notifyDataSetChanged itself.
 */
package com.zenredor.menu.chat.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.App;
import com.zenredor.util.TimeUtils;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.models.Conversation;
import com.remode.R;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder>
{
    /**
     * The empty list is replaced by the constructor argument; a null argument would make
     * getItemCount throw a NullPointerException.
     */
    private ArrayList<Conversation> items = new ArrayList<>();
    private ChatListAdapter.OnItemClickListener itemListener;

    public ChatListAdapter(ArrayList<Conversation> items, ChatListAdapter.OnItemClickListener itemListener)
    {
        this.items = items;
        this.itemListener = itemListener;
    }

    @Override
    public ChatListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    public Conversation getItem(int position)
    {
        // Like ArrayList.get, this throws IndexOutOfBoundsException for a position outside 0 to
        // size minus one.
        return this.items.get(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        Conversation conversation = items.get(position);
        holder.listItemChatListNameTv.setText(conversation.getName());

        // The date is shown only for a non-null, non-empty last message. A last message of ""
        // therefore hides the date, while the preview below, which checks only for null, stays
        // visible with empty text.
        if (conversation.getLastMessage() != null && (!conversation.getLastMessage().equalsIgnoreCase("") || conversation.getLastMessage().length() != 0))
        {
            holder.listItemChatListDateTv.setVisibility(View.VISIBLE);
            holder.listItemChatListDateTv.setText(TimeUtils.formatTimestamp(conversation.getLastMessageDate()));
        }
        else
        {
            holder.listItemChatListDateTv.setVisibility(View.GONE);
        }

        // These visibility settings are overridden by the unread-count branch below; the tinting
        // applies whatever the count.
        holder.listItemChatListCountTv.setVisibility(View.VISIBLE);
        holder.listItemChatListNewMessageIndicatorIv.setVisibility(View.VISIBLE);
        TintHelper.tintView(holder.listItemChatListNewMessageIndicatorIv);
        TintHelper.tintBackgroundDrawable(holder.listItemChatListCountTv);

        // The count is shown as a plain decimal string, so 3 gives "3".
        holder.listItemChatListCountTv.setText(String.valueOf(conversation.getNewMessagesCount()));


        if (conversation.getLastMessage() != null)
        {
            holder.listItemChatListPeekTv.setVisibility(View.VISIBLE);
            holder.listItemChatListPeekTv.setText(conversation.getLastMessage());
        }
        else
        {
            holder.listItemChatListPeekTv.setVisibility(View.GONE);
        }

        // Rows are recycled, so both branches set the colour and the font style; otherwise a row
        // reused after an unread conversation could keep the accent colour and bold name. For
        // example, a count of 2 shows the badge and indicator and sets the name in the configured
        // colour with style 'b', and a count of 0 hides them and uses text_dark with style 'r'.
        if (conversation.getNewMessagesCount() > 0)
        {
            holder.listItemChatListCountTv.setVisibility(View.VISIBLE);
            holder.listItemChatListNewMessageIndicatorIv.setVisibility(View.VISIBLE);
            holder.listItemChatListNameTv.setTextColor(AppConfig.getInstance().getColor());
            dk.taltaren.controllers.text.FontApplier.getInstance().applyFontStyle('b', new TextView[]{holder.listItemChatListNameTv});
        }
        else
        {
            holder.listItemChatListCountTv.setVisibility(View.GONE);
            holder.listItemChatListNewMessageIndicatorIv.setVisibility(View.GONE);
            holder.listItemChatListNameTv.setTextColor(holder.listItemChatListNameTv.getContext().getResources().getColor(R.color.text_dark));
            dk.taltaren.controllers.text.FontApplier.getInstance().applyFontStyle('r', new TextView[]{holder.listItemChatListNameTv});
        }

        /** Click listener */
        holder.listItemChatListFl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener receives the position captured when this row was last bound, and it
                // can be passed to getItem.
                itemListener.onItemClick(position);
            }
        });

        // TextUtils.isEmpty is true for both null and "", and either case loads the dark circle
        // drawable with no transform instead of a remote picture.
        if (!TextUtils.isEmpty(conversation.getPictureUrl()))
        {
            App.loadImage(
                    holder.listItemChatListNnetworkIv,
                    conversation.getPictureUrl(),
                    App.ImageSize.MEDIUM,
                    App.ImageTransform.ROUND_CORNERS,
                    true);
        }
        else
        {
            App.loadImage(
                    holder.listItemChatListNnetworkIv,
                    R.drawable.shape_dark_circle,
                    App.ImageTransform.NONE,
                    true);
        }
    }

    /**
     * The new list replaces the old one by reference; the RecyclerView is not told about the
     * change here.
     */
    public void setItems(ArrayList<Conversation> items)
    {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.list_item_chat_list_nnetwork_iv)
        public ImageView listItemChatListNnetworkIv;
        @Bind(R.id.list_item_chat_list_new_message_indicator_iv)
        public ImageView listItemChatListNewMessageIndicatorIv;
        @Bind(R.id.list_item_chat_list_name_tv)
        public TextView listItemChatListNameTv;
        @Bind(R.id.list_item_chat_list_jobtitle_tv)
        public TextView listItemChatListJobtitleTv;
        @Bind(R.id.list_item_chat_list_peek_tv)
        public TextView listItemChatListPeekTv;
        @Bind(R.id.list_item_chat_list_date_tv)
        public TextView listItemChatListDateTv;
        @Bind(R.id.list_item_chat_list_count_tv)
        public TextView listItemChatListCountTv;
        @Bind(R.id.list_item_chat_list_right_items_ll)
        public LinearLayout listItemChatListRightItemsLl;
        @Bind(R.id.list_item_chat_list_fl)
        public FrameLayout listItemChatListFl;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Implemented by the list's owner to handle a tap on the row at the given adapter position.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }
}
