/*
 * Runnable that defers the presenter's static showOthersComment call for one comment; the comment
 * and presenter are bound at creation and passed unchanged when the task runs.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

final class ShowOthersCommentTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    private final PeldavikComment comment;

    private ShowOthersCommentTask(PeldavikChatPresenter presenter, PeldavikComment comment) {
        this.presenter = presenter;
        this.comment = comment;
    }

    public static Runnable create(PeldavikChatPresenter presenter, PeldavikComment comment) {
        return new ShowOthersCommentTask(presenter, comment);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showOthersComment(presenter, comment);
    }
}
