/*
 * Rx callback for a failed send that binds the comment being sent, so the presenter's static
 * markSendFailed method gets both that comment and the Throwable.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Action1;

final class SendFailedAction implements Action1 {
    private final PeldavikChatPresenter presenter;
    private final PeldavikComment comment;

    private SendFailedAction(PeldavikChatPresenter presenter, PeldavikComment comment) {
        this.presenter = presenter;
        this.comment = comment;
    }

    public static Action1 create(PeldavikChatPresenter presenter, PeldavikComment comment) {
        return new SendFailedAction(presenter, comment);
    }

    @Override
    public void call(Object throwable) {
        // The presenter is passed explicitly because markSendFailed is static; a non-Throwable
        // value fails the cast.
        PeldavikChatPresenter.markSendFailed(presenter, comment, (Throwable) throwable);
    }
}
