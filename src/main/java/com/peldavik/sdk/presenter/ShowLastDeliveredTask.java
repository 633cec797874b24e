/*
 * Runnable that, when run, passes a comment id and the bound presenter to the presenter's static
 * showLastDelivered method.
 */
package com.peldavik.sdk.presenter;

final class ShowLastDeliveredTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    /**
     * Held as a primitive long, so the id is fixed when the task is built.
     */
    private final long commentId;

    private ShowLastDeliveredTask(PeldavikChatPresenter presenter, long commentId) {
        this.presenter = presenter;
        this.commentId = commentId;
    }

    public static Runnable create(PeldavikChatPresenter presenter, long commentId) {
        return new ShowLastDeliveredTask(presenter, commentId);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showLastDelivered(presenter, commentId);
    }
}
