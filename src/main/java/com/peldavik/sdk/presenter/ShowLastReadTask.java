/*
 * Runnable that, when run, passes a comment id and the bound presenter to the presenter's static
 * showLastRead method.
 */
package com.peldavik.sdk.presenter;

final class ShowLastReadTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    /**
     * Held as a primitive long, so the id is fixed when the task is built.
     */
    private final long commentId;

    private ShowLastReadTask(PeldavikChatPresenter presenter, long commentId) {
        this.presenter = presenter;
        this.commentId = commentId;
    }

    public static Runnable create(PeldavikChatPresenter presenter, long commentId) {
        return new ShowLastReadTask(presenter, commentId);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showLastRead(presenter, commentId);
    }
}
