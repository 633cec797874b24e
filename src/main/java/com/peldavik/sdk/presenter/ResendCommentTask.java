/*
 * Runnable that defers handling of a resend event: when run, it passes the event and the presenter
 * captured at creation to the presenter's static resendComment method.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.event.PeldavikCommentResendEvent;

final class ResendCommentTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    /**
     * Kept by reference and handed over only when the task runs, not when it is built.
     */
    private final PeldavikCommentResendEvent event;

    private ResendCommentTask(PeldavikChatPresenter presenter, PeldavikCommentResendEvent event) {
        this.presenter = presenter;
        this.event = event;
    }

    public static Runnable create(PeldavikChatPresenter presenter, PeldavikCommentResendEvent event) {
        return new ResendCommentTask(presenter, event);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.resendComment(presenter, event);
    }
}
