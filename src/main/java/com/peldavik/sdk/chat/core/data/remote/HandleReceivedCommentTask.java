package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * Holds only the comment, no api instance; run hands it to the static markDeliveredAndHandle
 * helper.
 */
final class HandleReceivedCommentTask implements Runnable {
    private final PeldavikComment comment;

    private HandleReceivedCommentTask(PeldavikComment comment) {
        this.comment = comment;
    }

    public static Runnable create(PeldavikComment comment) {
        return new HandleReceivedCommentTask(comment);
    }

    public void run() {
        PeldavikPusherApi.markDeliveredAndHandle(comment);
    }
}
