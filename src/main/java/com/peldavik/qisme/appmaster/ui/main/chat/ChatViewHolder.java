/*
 * View holder for one chat-list row. bind fills in the room name, a preview of the last comment
 * with a sender prefix, its time, an unread badge, the pin icon and the avatar. It uses the
 * logged-in account's email, captured at construction, to tell the user's own messages apart.
 */
package com.peldavik.qisme.appmaster.ui.main.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.ui.base.SortedRecyclerAdapter;
import com.peldavik.qisme.appmaster.util.DateUtil;
import com.peldavik.qisme.appmaster.util.PeldavikMessageUtil;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.util.PeldavikTextUtil;

public class ChatViewHolder extends SortedRecyclerAdapter.ItemViewHolder<PeldavikChatRoom> {

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_chatroom_name)
    TextView tvChatroomName;
    @BindView(R.id.tv_last_message)
    TextView tvLastMessage;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.layout_unread_count)
    FrameLayout layoutUnreadCount;
    @BindView(R.id.tv_unread_count)
    TextView tvUnreadCount;
    @BindView(R.id.iv_pinned)
    ImageView ivPinned;

    /**
     * Compared against each last comment's sender email to choose the peldavik_you prefix.
     */
    private String currentEmail;

    public ChatViewHolder(View itemView, SortedRecyclerAdapter.OnItemClickListener itemClickListener, SortedRecyclerAdapter.OnLongItemClickListener longItemClickListener) {
        super(itemView, itemClickListener, longItemClickListener);
        // A Peldavik account must be logged in when the holder is created.
        currentEmail = Peldavik.getPeldavikAccount().getEmail();
    }

    @Override
    public void bind(PeldavikChatRoom data) {
        tvChatroomName.setText(data.getName());
        // A comment with an id of 0 or below is treated like no comment, and both preview and time
        // are blanked.
        if (data.getLastComment() != null && data.getLastComment().getId() > 0) {
            PeldavikComment comment = data.getLastComment();
            String message = "";
            // An empty message leaves the preview blank while the time is still shown.
            if (!TextUtils.isEmpty(comment.getMessage())) {
                // System events get no prefix, and the user's own comments get the peldavik_you
                // string. In group rooms, other senders get the first word of their name, so a
                // sender "A B" puts "A: " before the readable message.
                if (comment.getType() != PeldavikComment.Type.SYSTEM_EVENT) {
                    if (currentEmail.equals(comment.getSenderEmail())) {
                        message += PeldavikTextUtil.getString(R.string.peldavik_you) + ": ";
                    } else {
                        if (data.isGroup()) {
                            message += comment.getSender().split(" ")[0] + ": ";
                        }
                    }
                }
                message += PeldavikMessageUtil.getReadableMessage(comment);
            }
            tvLastMessage.setText(message);
            tvTime.setText(DateUtil.getLastMessageTimestamp(data.getLastComment().getTime()));
        } else {
            tvLastMessage.setText("");
            tvTime.setText("");
        }

        tvUnreadCount.setText(String.format("%d", data.getUnreadCount()));

        // The badge is hidden only when the unread count is exactly zero.
        if (data.getUnreadCount() == 0) {
            layoutUnreadCount.setVisibility(View.GONE);
        } else {
            layoutUnreadCount.setVisibility(View.VISIBLE);
        }
        // Uses the same local pin lookup as the adapter's sort, so the icon matches the row's
        // pinned placement.
        ivPinned.setVisibility(ChatAdapter.getPinChatRoomId(data) > 0 ? View.VISIBLE : View.GONE);

        // The person icon shows as a placeholder until the avatar loads, and the image is
        // center-cropped without animation.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(data.getAvatarUrl())
                .into(ivPhoto);
    }
}
