/*
 * Renders one search row, either a room or a found message, from a Chatroom. bind sets the click
 * target, the name and last-message text with the query highlighted, the time, the unread badge,
 * the avatar and the pin icon. It then decides whether the row shows the conversations header or
 * the messages header. Most views are set on each bind because holders are recycled between rows.
 */
package com.peldavik.qisme.appmaster.ui.searchchat;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.DateUtil;
import com.peldavik.qisme.appmaster.util.PeldavikMessageUtil;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

public class SearchChatViewHolder extends RecyclerView.ViewHolder {
    private String currentEmail = Peldavik.getPeldavikAccount().getEmail();
    private final SearchChatActivity activity;

    @BindView(R.id.llChatroom) LinearLayout llChatroom;
    @BindView(R.id.ivPhoto) ImageView ivPhoto;
    @BindView(R.id.ivPinned) ImageView ivPinned;
    @BindView(R.id.tvChatroomName) TextView tvChatroomName;
    @BindView(R.id.tvLastMessage) TextView tvLastMessage;
    @BindView(R.id.tvTime) TextView tvTime;
    @BindView(R.id.tvUnreadCount) TextView tvUnreadCount;
    @BindView(R.id.layoutUnreadCount) FrameLayout layoutUnreadCount;
    @BindView(R.id.llHeader) LinearLayout llHeader;
    @BindView(R.id.tvHeader) TextView tvHeader;


    public SearchChatViewHolder(SearchChatActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    public void bind(Chatroom chatroom, SearchChatAdapter.SearchChatsListener listener, String query) {
        // Replaced on every bind, so a recycled holder never opens the row it showed before.
        llChatroom.setOnClickListener(v -> listener.onClickChatroom(chatroom));
        tvChatroomName.setText(chatroom.getChatName());
        PeldavikComment peldavikComment = chatroom.getPeldavikComment();
        tvLastMessage.setText(peldavikComment != null ? PeldavikMessageUtil.getReadableMessage(chatroom.getPeldavikComment()): "");

        // set text and highlighted query text
        if (chatroom.isMessage()) {
            tvChatroomName.setTextColor(Color.GRAY);
            // For message rows the highlight goes on the message body; for room rows it goes on
            // the room name.
            AndroidUtil.setSpannableHighlightText(chatroom.getLastMessage(), query, tvLastMessage);
        } else {
            AndroidUtil.setSpannableHighlightText(chatroom.getChatName(), query, tvChatroomName);
        }

        tvTime.setText(DateUtil.getLastMessageTimestamp(chatroom.getLastMessageTimestamps()));
        tvUnreadCount.setText(String.format("%d", chatroom.getUnreadCount()));
        layoutUnreadCount.setVisibility(chatroom.getUnreadCount() == 0 ? View.GONE : View.VISIBLE);
        displayImage(chatroom);
        ivPinned.setVisibility(chatroom.isPinChat() ? View.VISIBLE : View.GONE);
        setHeader(chatroom);
    }

    private void displayImage(Chatroom chatroom) {
        // Message rows show no avatar. Only room rows load one, with a person placeholder until
        // the image arrives, no animation and a centre crop.
        ivPhoto.setVisibility(chatroom.isMessage() ? View.GONE : View.VISIBLE);

        if (!chatroom.isMessage()) {
            Nirmana.getInstance().get().setDefaultRequestOptions(new RequestOptions()
                    .placeholder(R.drawable.ic_person_white_24dp)
                    .dontAnimate()
                    .centerCrop())
                    .load(chatroom.getChatAvatarUrl())
                    .into(ivPhoto);
        }
    }

    private void setHeader(Chatroom chatroom) {
        if (!chatroom.isMessage()) {
            // The conversations header needs both conditions: the row is at adapter position 0,
            // and it was the first match in the last filter run. For rooms [A, B] with A flagged,
            // only A shows it.
            boolean isFirstPosition = getAdapterPosition() == 0 && chatroom.isFirstCategory();
            llHeader.setVisibility(isFirstPosition ? View.VISIBLE : View.GONE);
            tvHeader.setText(R.string.txt_conversations);
        } else {
            // Message rows rely on the flag alone, so the header shows above the first message
            // whether or not rooms come before it.
            llHeader.setVisibility(chatroom.isFirstCategory() ? View.VISIBLE : View.GONE);
            tvHeader.setText(R.string.txt_messages);
        }
    }
}
