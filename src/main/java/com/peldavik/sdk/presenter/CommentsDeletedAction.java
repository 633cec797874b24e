/*
 * Rx callback that hands each emitted list of deleted comments to the presenter's static
 * onCommentsDeleted handler, along with the presenter captured at creation.
 */
package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Action1;

final class CommentsDeletedAction implements Action1 {
    private final PeldavikChatPresenter presenter;

    private CommentsDeletedAction(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PeldavikChatPresenter presenter) {
        return new CommentsDeletedAction(presenter);
    }

    @Override
    public void call(Object deleted) {
        // The value is cast to a raw List, so a value of another type throws ClassCastException
        // here.
        PeldavikChatPresenter.onCommentsDeleted(presenter, (List) deleted);
    }
}
