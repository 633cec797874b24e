/*
 * Rx callback that passes each emitted comment list, cast to a raw List, with the bound presenter
 * to the presenter's static showNewerComments method.
 */
package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Action1;

final class ShowNewerCommentsAction implements Action1 {
    private final PeldavikChatPresenter presenter;

    private ShowNewerCommentsAction(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PeldavikChatPresenter presenter) {
        return new ShowNewerCommentsAction(presenter);
    }

    @Override
    public void call(Object comments) {
        PeldavikChatPresenter.showNewerComments(presenter, (List) comments);
    }
}
