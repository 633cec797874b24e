/*
 * Fills the parts of a message row that every layout shares. The constructor asks the subclass
 * once for each view through the abstract getters. bind then sets the date, time, sender, avatar,
 * indicator and state colour, and hands the comment to showMessage for the content. Every view
 * except the bubble may be null, and each step is skipped when its view is missing. Click handlers
 * read the adapter position at tap time, so they follow rows that moved after binding.
 */
package com.peldavik.sdk.ui.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavik.sdk.R;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.ui.adapter.OnItemClickListener;
import com.peldavik.sdk.ui.adapter.OnLongItemClickListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One message of the chat: its bubble, and where the layout has them the sender's avatar and name,
 * the day, the time and the sending state. A tap and a long press on the bubble go to the
 * listeners with the holder's position.
 */
public abstract class PeldavikBaseMessageViewHolder<E extends PeldavikComment> extends RecyclerView.ViewHolder {
    protected final View messageBubbleView;
    @Nullable
    protected final ImageView avatarView;
    @Nullable
    protected final TextView senderNameView;
    @Nullable
    protected final ImageView firstMessageBubbleIndicatorView;
    @Nullable
    protected final TextView dateView;
    @Nullable
    protected final TextView timeView;
    @Nullable
    protected final ImageView messageStateIndicatorView;

    public PeldavikBaseMessageViewHolder(View itemView, OnItemClickListener itemClickListener,
                                         OnLongItemClickListener longItemClickListener) {
        super(itemView);
        // The getters run inside this constructor, before any subclass field initialisers have
        // run, so an override must not rely on subclass fields.
        messageBubbleView = getMessageBubbleView(itemView);
        avatarView = getAvatarView(itemView);
        senderNameView = getSenderNameView(itemView);
        firstMessageBubbleIndicatorView = getFirstMessageBubbleIndicatorView(itemView);
        dateView = getDateView(itemView);
        timeView = getTimeView(itemView);
        messageStateIndicatorView = getMessageStateIndicatorView(itemView);
        if (itemClickListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter is
            // updating, and the listener receives that value unchanged.
            messageBubbleView.setOnClickListener(v -> itemClickListener.onItemClick(getAdapterPosition()));
        }
        if (longItemClickListener != null) {
            messageBubbleView.setOnLongClickListener(v -> {
                longItemClickListener.onLongItemClick(getAdapterPosition());
                // Returning true consumes the long press, so no tap is reported after it.
                return true;
            });
        }
    }

    /**
     * @param first    whether the comment starts a run of one sender's messages
     * @param showDate whether it is the first of its day
     */
    public void bind(E comment, boolean first, boolean showDate, boolean groupChat) {
        if (dateView != null) {
            // Visibility and text are set on every bind because holders are reused; otherwise a
            // recycled row would keep the previous comment's values.
            dateView.setVisibility(showDate ? View.VISIBLE : View.GONE);
            dateView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(comment.getTime()));
        }
        if (timeView != null) {
            // A failed comment shows the failure string in place of its time.
            timeView.setText(comment.getState() == PeldavikComment.STATE_FAILED
                    ? itemView.getContext().getString(R.string.peldavik_failed)
                    : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(comment.getTime()));
        }
        if (senderNameView != null) {
            // Names appear only in group chats, and only on the first message of a run.
            senderNameView.setVisibility(groupChat && first ? View.VISIBLE : View.GONE);
            senderNameView.setText(comment.getSender());
        }
        if (avatarView != null) {
            // INVISIBLE, unlike GONE, keeps the avatar's space, so the bubble does not shift
            // between the first and later messages of a run.
            avatarView.setVisibility(groupChat && first ? View.VISIBLE : View.INVISIBLE);
        }
        if (firstMessageBubbleIndicatorView != null) {
            firstMessageBubbleIndicatorView.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
        }
        if (messageStateIndicatorView != null) {
            // Any state not listed in stateColor, STATE_SENT among them, gets the sent colour.
            messageStateIndicatorView.setColorFilter(ContextCompat.getColor(itemView.getContext(), stateColor(comment.getState())));
        }
        // A plain TextView bubble gets the raw message text, which showMessage may still
        // overwrite.
        if (messageBubbleView instanceof TextView) {
            ((TextView) messageBubbleView).setText(comment.getMessage());
        }
        // Called last, so the subclass's content wins over anything set above.
        showMessage(comment);
    }

    private static int stateColor(int state) {
        switch (state) {
            case PeldavikComment.STATE_FAILED:
                return R.color.peldavik_state_failed;
            case PeldavikComment.STATE_SENDING:
                return R.color.peldavik_state_sending;
            case PeldavikComment.STATE_DELIVERED:
                return R.color.peldavik_state_delivered;
            case PeldavikComment.STATE_READ:
                return R.color.peldavik_state_read;
            default:
                return R.color.peldavik_state_sent;
        }
    }

    /**
     * Called at the end of every bind; it must reset every view it changes, because holders are
     * reused.
     */
    protected abstract void showMessage(E comment);

    @NonNull
    protected abstract View getMessageBubbleView(View itemView);

    @Nullable
    protected abstract ImageView getAvatarView(View itemView);

    @Nullable
    protected abstract TextView getSenderNameView(View itemView);

    @Nullable
    protected abstract ImageView getFirstMessageBubbleIndicatorView(View itemView);

    @Nullable
    protected abstract TextView getDateView(View itemView);

    @Nullable
    protected abstract TextView getTimeView(View itemView);

    @Nullable
    protected abstract ImageView getMessageStateIndicatorView(View itemView);
}
