/*
 * Runnable that carries a comment-deleted event and, when run, hands it with the bound presenter
 * to the presenter's static showDeletedComment method; nothing happens until a caller runs it.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.event.PeldavikCommentDeletedEvent;

final class ShowDeletedCommentTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    private final PeldavikCommentDeletedEvent event;

    private ShowDeletedCommentTask(PeldavikChatPresenter presenter, PeldavikCommentDeletedEvent event) {
        this.presenter = presenter;
        this.event = event;
    }

    public static Runnable create(PeldavikChatPresenter presenter, PeldavikCommentDeletedEvent event) {
        return new ShowDeletedCommentTask(presenter, event);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showDeletedComment(presenter, event);
    }
}
