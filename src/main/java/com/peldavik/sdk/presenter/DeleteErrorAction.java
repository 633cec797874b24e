/*
 * Rx callback that passes a delete failure, with the presenter captured at creation, to the
 * presenter's static onDeleteError handler.
 */
package com.peldavik.sdk.presenter;

import rx.functions.Action1;

final class DeleteErrorAction implements Action1 {
    private final PeldavikChatPresenter presenter;

    private DeleteErrorAction(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PeldavikChatPresenter presenter) {
        return new DeleteErrorAction(presenter);
    }

    @Override
    public void call(Object throwable) {
        // Values must be Throwables; anything else fails the cast.
        PeldavikChatPresenter.onDeleteError(presenter, (Throwable) throwable);
    }
}
