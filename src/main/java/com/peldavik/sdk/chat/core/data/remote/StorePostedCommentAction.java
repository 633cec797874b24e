package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Action1;

/**
 * Holds no state, so one instance is shared by every caller.
 */
final class StorePostedCommentAction implements Action1 {
    private static final StorePostedCommentAction instance = new StorePostedCommentAction();

    private StorePostedCommentAction() {
    }

    public static Action1 create() {
        return instance;
    }

    @Override public void call(Object comment) {
        // The emitted item must be a PeldavikComment, or the cast throws.
        PeldavikApi.storePostedComment((PeldavikComment) comment);
    }
}
