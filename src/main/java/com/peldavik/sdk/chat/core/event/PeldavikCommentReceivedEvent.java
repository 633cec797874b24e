package com.peldavik.sdk.chat.core.event;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * Posted on the EventBus when realtime brought a comment that was not stored yet; it is stored
 * by then.
 */
public class PeldavikCommentReceivedEvent {
    private final PeldavikComment peldavikComment;

    public PeldavikCommentReceivedEvent(PeldavikComment peldavikComment) {
        this.peldavikComment = peldavikComment;
    }

    public PeldavikComment getPeldavikComment() {
        return peldavikComment;
    }
}
