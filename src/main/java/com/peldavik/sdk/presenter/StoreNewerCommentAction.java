package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Action1;

/**
 * Per-item callback for loading comments after a point. It keeps the presenter it was built with,
 * and every value must be a PeldavikComment.
 */
final class StoreNewerCommentAction implements Action1 {
    private final PeldavikChatPresenter presenter;

    private StoreNewerCommentAction(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PeldavikChatPresenter presenter) {
        return new StoreNewerCommentAction(presenter);
    }

    @Override
    public void call(Object comment) {
        PeldavikChatPresenter.storeNewerComment(presenter, (PeldavikComment) comment);
    }
}
