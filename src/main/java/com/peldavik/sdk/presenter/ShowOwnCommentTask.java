/*
 * Runnable that defers the presenter's static showOwnComment call for one comment; the comment and
 * presenter are bound at creation and passed unchanged when the task runs.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

final class ShowOwnCommentTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    private final PeldavikComment comment;

    private ShowOwnCommentTask(PeldavikChatPresenter presenter, PeldavikComment comment) {
        this.presenter = presenter;
        this.comment = comment;
    }

    public static Runnable create(PeldavikChatPresenter presenter, PeldavikComment comment) {
        return new ShowOwnCommentTask(presenter, comment);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showOwnComment(presenter, comment);
    }
}
