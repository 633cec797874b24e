/*
 * Rx callback for a failed file download that binds the comment being downloaded and the
 * presenter, so the presenter's static onDownloadError handler learns which comment failed.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Action1;

final class DownloadErrorAction implements Action1 {
    private final PeldavikChatPresenter presenter;
    /**
     * The comment whose attachment was being fetched; it is passed back unchanged with the error.
     */
    private final PeldavikComment comment;

    private DownloadErrorAction(PeldavikChatPresenter presenter, PeldavikComment comment) {
        this.presenter = presenter;
        this.comment = comment;
    }

    public static Action1 create(PeldavikChatPresenter presenter, PeldavikComment comment) {
        return new DownloadErrorAction(presenter, comment);
    }

    @Override
    public void call(Object throwable) {
        PeldavikChatPresenter.onDownloadError(presenter, comment, (Throwable) throwable);
    }
}
