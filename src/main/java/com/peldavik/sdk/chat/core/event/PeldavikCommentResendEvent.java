package com.peldavik.sdk.chat.core.event;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * Posted on the EventBus to send a comment again.
 */
public class PeldavikCommentResendEvent {
    private final PeldavikComment peldavikComment;

    public PeldavikCommentResendEvent(PeldavikComment peldavikComment) {
        this.peldavikComment = peldavikComment;
    }

    public PeldavikComment getPeldavikComment() {
        return peldavikComment;
    }
}
