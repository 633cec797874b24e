/*
 * Fills a message row's content. Text comments show their message, and file comments show a
 * caption or the file name. Image files are also loaded into the image view with Glide. While a
 * file is sending or downloading, the holder reposts a redraw every 250 ms that reads the
 * percentage from the same comment object. Each new showMessage call cancels any pending redraw
 * first.
 */
package com.peldavik.sdk.ui.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldavik.sdk.R;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.ui.adapter.OnItemClickListener;
import com.peldavik.sdk.ui.adapter.OnLongItemClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text or file message, in the layouts peldavik_item_my_message and peldavik_item_others_message.
 * A file shows its caption or name, a picture also its image, and while it is sent or downloaded
 * the percent done.
 */
public class PeldavikMessageViewHolder extends PeldavikBaseMessageViewHolder<PeldavikComment> {
    private TextView messageView;
    private ImageView imageView;
    private PeldavikComment shown;
    /**
     * Redraws whichever comment is bound when it fires, so a refresh that fires after a rebind
     * shows the new comment, not the old one.
     */
    private final Runnable refresh = () -> showMessage(shown);

    public PeldavikMessageViewHolder(View itemView, OnItemClickListener itemClickListener,
                                     OnLongItemClickListener longItemClickListener) {
        super(itemView, itemClickListener, longItemClickListener);
    }

    @Override
    protected void showMessage(PeldavikComment comment) {
        shown = comment;
        // Cancels the earlier timer, so each row has at most one refresh pending.
        itemView.removeCallbacks(refresh);
        // Looked up once, on the first show, and reused for every later bind of this holder.
        if (messageView == null) {
            messageView = itemView.findViewById(R.id.peldavik_message);
            imageView = itemView.findViewById(R.id.peldavik_image);
        }
        String url = comment.getMessage();
        boolean file = comment.getType() == PeldavikComment.Type.FILE;
        // Pictures are detected by file extension only, ignoring case: photo.JPG and a.webp count,
        // but a.bmp or a URL ending in a query string does not.
        boolean image = file && url.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)$");
        imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
        if (!file) {
            messageView.setText(comment.getMessage());
            return;
        }
        // The default text is everything after the last slash; with no slash, lastIndexOf gives -1
        // and the whole string is used.
        String text = url.substring(url.lastIndexOf('/') + 1);
        try {
            // If the payload has no caption, optString falls back to the file name; a payload that
            // is not valid JSON goes to the catch below.
            text = new JSONObject(comment.getExtraPayload()).optString("caption", text);
        } catch (JSONException e) {
            // no payload: the file's name
        }
        if (comment.getState() == PeldavikComment.STATE_SENDING || comment.isDownloading()) {
            // For example, progress 40 gives "report.pdf 40%". The refresh reads the progress from
            // the same comment object again, so the number changes only when that object is
            // updated.
            text += " " + comment.getProgress() + "%";
            itemView.postDelayed(refresh, 250);
        }
        messageView.setText(text);
    }

    @NonNull
    @Override
    protected View getMessageBubbleView(View itemView) {
        return itemView.findViewById(R.id.peldavik_bubble);
    }

    @Nullable
    @Override
    protected ImageView getAvatarView(View itemView) {
        return itemView.findViewById(R.id.peldavik_avatar);
    }

    @Nullable
    @Override
    protected TextView getSenderNameView(View itemView) {
        return itemView.findViewById(R.id.peldavik_sender);
    }

    @Nullable
    @Override
    protected ImageView getFirstMessageBubbleIndicatorView(View itemView) {
        // These layouts have no first-message indicator, so the base class skips that step.
        return null;
    }

    @Nullable
    @Override
    protected TextView getDateView(View itemView) {
        return itemView.findViewById(R.id.peldavik_date);
    }

    @Nullable
    @Override
    protected TextView getTimeView(View itemView) {
        return itemView.findViewById(R.id.peldavik_time);
    }

    @Nullable
    @Override
    protected ImageView getMessageStateIndicatorView(View itemView) {
        return itemView.findViewById(R.id.peldavik_state);
    }
}
