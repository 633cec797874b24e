/*
 * Rx callback for a finished download that receives the File and passes it, with the comment and
 * presenter bound at creation, to the presenter's static showDownloadedFile method.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import java.io.File;

import rx.functions.Action1;

final class ShowDownloadedFileAction implements Action1 {
    private final PeldavikChatPresenter presenter;
    private final PeldavikComment comment;

    private ShowDownloadedFileAction(PeldavikChatPresenter presenter, PeldavikComment comment) {
        this.presenter = presenter;
        this.comment = comment;
    }

    public static Action1 create(PeldavikChatPresenter presenter, PeldavikComment comment) {
        return new ShowDownloadedFileAction(presenter, comment);
    }

    @Override
    public void call(Object file) {
        // Emitted values must be File instances; any other type fails the cast.
        PeldavikChatPresenter.showDownloadedFile(presenter, comment, (File) file);
    }
}
