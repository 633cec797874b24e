package com.peldavik.sdk.presenter;

import java.util.List;

/**
 * Runnable for forwarding. The index is copied as a primitive when it is built, so later changes
 * do not affect it, but the comments reference is shared.
 */
final class ForwardCommentTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    private final List comments;
    private final int index;

    private ForwardCommentTask(PeldavikChatPresenter presenter, List comments, int index) {
        this.presenter = presenter;
        this.comments = comments;
        this.index = index;
    }

    public static Runnable create(PeldavikChatPresenter presenter, List comments, int index) {
        return new ForwardCommentTask(presenter, comments, index);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.forwardComment(presenter, comments, index);
    }
}
