/*
 * Adapts a sent comment to an Rx Action1: each emitted value is cast to PeldavikComment and
 * passed, with the presenter captured at creation, to the static showSentComment handler.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Action1;

final class ShowSentCommentAction implements Action1 {
    private final PeldavikChatPresenter presenter;

    private ShowSentCommentAction(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PeldavikChatPresenter presenter) {
        return new ShowSentCommentAction(presenter);
    }

    @Override
    public void call(Object comment) {
        PeldavikChatPresenter.showSentComment(presenter, (PeldavikComment) comment);
    }
}
