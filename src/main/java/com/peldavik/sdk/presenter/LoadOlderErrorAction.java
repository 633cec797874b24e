/*
 * Rx callback for a failed load of older comments that forwards the Throwable, with the presenter
 * captured at creation, to the presenter's static onLoadOlderError handler.
 */
package com.peldavik.sdk.presenter;

import rx.functions.Action1;

final class LoadOlderErrorAction implements Action1 {
    private final PeldavikChatPresenter presenter;

    private LoadOlderErrorAction(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PeldavikChatPresenter presenter) {
        return new LoadOlderErrorAction(presenter);
    }

    @Override
    public void call(Object throwable) {
        PeldavikChatPresenter.onLoadOlderError(presenter, (Throwable) throwable);
    }
}
