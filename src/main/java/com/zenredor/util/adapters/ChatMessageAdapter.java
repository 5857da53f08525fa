/*
 * Renders the comments of one conversation as chat rows, reading
 * App.appData.getComments(conversationId) on every call instead of keeping a copy, so the count
 * and items follow the shared store at the moment they are asked for. getView reuses a holder
 * stored in the row's tag. It shows the right-hand container for messages whose sender id equals
 * the current user's id and the left-hand one otherwise, rendering the text as HTML. bindBubble
 * then compares each message with the next one to choose a tailed bubble with 12dp bottom padding
 * or a grouped one with 2dp.
 */
package com.zenredor.util.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.models.Message;
import com.remode.R;

import dk.taltaren.base.NBaseAdapter;
import dk.taltaren.controllers.text.FontApplier;

public class ChatMessageAdapter extends NBaseAdapter {

    /**
     * Key passed to App.appData.getComments; it is set only in the constructor, so one adapter
     * always shows one conversation.
     */
    private long conversationId;
    public ChatMessageAdapter(Context context, long conversationId) {
        super(context);
        this.conversationId = conversationId;
        reloadData();
    }

    @Override
    public int getCount() {
        return App.appData.getComments(conversationId).size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public Message getMessage(int position) {
        // The element is cast to Message, so an element of any other type throws
        // ClassCastException here.
        return (Message) App.appData.getComments(conversationId).get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when comments are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ChatMessageHolder holder;
        // A row is inflated only when no recycled view is offered; the holder caches the
        // findViewById lookups for reuse.
        if(convertView==null)
        {
            // A null root means the layout's own root layout params are not applied; the ListView
            // assigns params when it adds the row.
            v = inflater.inflate(R.layout.list_item_chat_message, null,false);
            holder = new ChatMessageHolder();

            holder.root = (ViewGroup)v;
            holder.leftContainer = (FrameLayout)v.findViewById(R.id.list_item_chat_message_left_fl);
            holder.leftMessage = (TextView)v.findViewById(R.id.list_item_chat_message_left_message_tv);

            holder.rightContainer = (FrameLayout)v.findViewById(R.id.list_item_chat_message_right_fl);
            holder.rightMessage = (TextView)v.findViewById(R.id.list_item_chat_message_right_message_tv);


            // The font is applied only once per inflated row, because recycled rows keep their
            // typeface.
            FontApplier.getInstance().applyFontStyle('r', new TextView[]{holder.leftMessage,holder.rightMessage});

            v.setTag(holder);
        }
        else
        {
            v = convertView;
            holder = (ChatMessageHolder)v.getTag();
        }


        // Both containers' visibility is set on every bind because a recycled row may still show
        // the other side from its previous message.
        if (getMessage(position).getSenderId() == App.getInstance().getCurrentUser().getUserId()) {
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.VISIBLE);
            Spanned body = Html.fromHtml(getMessage(position).getMessageText().toString());
            holder.rightMessage.setText(body);
        }
        else {
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);
            Spanned body = Html.fromHtml(getMessage(position).getMessageText().toString());
            holder.leftMessage.setText(body);
        }

        // isSender is computed with the same sender-id test as above.
        bindBubble(position, getMessage(position).getSenderId() == App.getInstance().getCurrentUser().getUserId(), holder);
        return v;
    }

    @Override
    protected void reloadData() {

    }

    private void bindBubble(int position, boolean isSender, ChatMessageHolder holder) {
        // The last position always gets the tailed style because it has no next message; with 3
        // comments, position 2 is the last.
        if (position >= App.appData.getComments(conversationId).size() - 1)
            holder.applyBubbleStyle();
        else {

            // Comparing with the next message puts the tail on the last message of each run; for
            // senders A, A, B, position 0 is grouped while positions 1 and 2 are tailed.
            Message currentItem = getMessage(position);
            Message nextItem = getMessage(position + 1);

            // Consecutive messages from the same sender are grouped without a bubble tail
            if (currentItem.getSenderId() == nextItem.getSenderId()) {
                holder.applyGroupedStyle(isSender);
            } else {
                holder.applyBubbleStyle();
            }
        }
    }

    class ChatMessageHolder {
        public ViewGroup root;
        FrameLayout leftContainer;
        TextView leftMessage;
        FrameLayout rightContainer;
        TextView rightMessage;

        private void applyBubbleStyle() {
            // Both containers get backgrounds whichever one is visible, so a recycled row is
            // correct when it switches sides.
            root.setPadding(0, 0, 0, TintHelper.dpToPx(root.getContext(), 12));
            leftContainer.setBackgroundResource(R.drawable.chat_item_white_with_bubble_short);
            rightContainer.setBackgroundResource(R.drawable.chat_item_purple_with_bubble_short);
            TintHelper.tintViewBackground(rightContainer, false);
        }

        private void applyGroupedStyle(boolean myMessage) {
            root.setPadding(0, 0, 0, TintHelper.dpToPx(root.getContext(), 2));
            leftContainer.setBackgroundResource(R.drawable.chat_item_white_no_bubble_short);
            rightContainer.setBackgroundResource(R.drawable.chat_item_purple_no_bubble_short);
            TintHelper.tintViewBackground(rightContainer, false);
        }
    }

}
