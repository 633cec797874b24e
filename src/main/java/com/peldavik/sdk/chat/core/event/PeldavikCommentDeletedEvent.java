package com.peldavik.sdk.chat.core.event;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * Posted on the EventBus when a comment was deleted: removed from the store when hardDelete, else
 * kept as the server's deleted copy.
 */
public class PeldavikCommentDeletedEvent {
    private final PeldavikComment peldavikComment;
    private final boolean hardDelete;

    public PeldavikCommentDeletedEvent(PeldavikComment peldavikComment, boolean hardDelete) {
        this.peldavikComment = peldavikComment;
        this.hardDelete = hardDelete;
    }

    public PeldavikComment getPeldavikComment() {
        return peldavikComment;
    }

    public boolean isHardDelete() {
        return hardDelete;
    }
}
