/*
 * Message view holder for chat room comments that gives the base class only the bubble view and
 * renders nothing itself. showMessage is empty. Every optional part (avatar, sender name,
 * first-bubble indicator, date, time and state indicator) is returned as null, which the @Nullable
 * signatures allow, so the base class gets no views for those parts.
 */
package com.peldavik.qisme.appmaster.ui.chatroom;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.ui.adapter.OnItemClickListener;
import com.peldavik.sdk.ui.adapter.OnLongItemClickListener;
import com.peldavik.sdk.ui.adapter.viewholder.PeldavikBaseMessageViewHolder;

public class ChatRoomViewHolder extends PeldavikBaseMessageViewHolder<PeldavikComment> {

    public ChatRoomViewHolder(View itemView, OnItemClickListener clickListener, OnLongItemClickListener longItemClickListener) {
        super(itemView, clickListener, longItemClickListener);
    }

    @Override
    protected void showMessage(PeldavikComment peldavikComment) {
    }

    @NonNull
    @Override
    protected View getMessageBubbleView(View itemView) {
        // The bubble is the item's R.id.message child. The @NonNull contract means any layout
        // bound to this holder must contain that id.
        return itemView.findViewById(R.id.message);
    }

    @Nullable
    @Override
    protected ImageView getAvatarView(View itemView) {
        // Null here and in the getters below marks the part as absent from this item layout.
        return null;
    }

    @Nullable
    @Override
    protected TextView getSenderNameView(View itemView) {
        return null;
    }

    @Nullable
    @Override
    protected ImageView getFirstMessageBubbleIndicatorView(View itemView) {
        return null;
    }

    @Nullable
    @Override
    protected TextView getDateView(View itemView) {
        return null;
    }

    @Nullable
    @Override
    protected TextView getTimeView(View itemView) {
        return null;
    }

    @Nullable
    @Override
    protected ImageView getMessageStateIndicatorView(View itemView) {
        return null;
    }
}
