/*
 * Rx callback that passes each emitted comment list, cast to a raw List, with the bound presenter
 * to the presenter's static showLoadedComments method.
 */
package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Action1;

final class ShowLoadedCommentsAction implements Action1 {
    private final PeldavikChatPresenter presenter;

    private ShowLoadedCommentsAction(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PeldavikChatPresenter presenter) {
        return new ShowLoadedCommentsAction(presenter);
    }

    @Override
    public void call(Object comments) {
        PeldavikChatPresenter.showLoadedComments(presenter, (List) comments);
    }
}
