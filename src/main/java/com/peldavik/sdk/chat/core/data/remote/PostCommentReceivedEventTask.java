package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * Holds only the comment, no api instance; run hands it to the static postCommentReceivedEvent helper.
 */
final class PostCommentReceivedEventTask implements Runnable {
    private final PeldavikComment comment;

    private PostCommentReceivedEventTask(PeldavikComment comment) {
        this.comment = comment;
    }

    public static Runnable create(PeldavikComment comment) {
        return new PostCommentReceivedEventTask(comment);
    }

    public void run() {
        PeldavikPusherApi.postCommentReceivedEvent(comment);
    }
}
