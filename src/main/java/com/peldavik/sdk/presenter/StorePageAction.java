/*
 * Rx callback that passes each emitted page, cast to a raw List, with the bound presenter to the
 * presenter's static storePage method.
 */
package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Action1;

final class StorePageAction implements Action1 {
    private final PeldavikChatPresenter presenter;

    private StorePageAction(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PeldavikChatPresenter presenter) {
        return new StorePageAction(presenter);
    }

    @Override
    public void call(Object page) {
        PeldavikChatPresenter.storePage(presenter, (List) page);
    }
}
