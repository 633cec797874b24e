/*
 * Rx callback that receives a File and, with the comment bound at creation, calls the presenter's
 * static storeLocalPath; unlike most of these callbacks, it holds no presenter.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import java.io.File;

import rx.functions.Action1;

final class StoreLocalPathAction implements Action1 {
    private final PeldavikComment comment;

    private StoreLocalPathAction(PeldavikComment comment) {
        this.comment = comment;
    }

    public static Action1 create(PeldavikComment comment) {
        return new StoreLocalPathAction(comment);
    }

    @Override
    public void call(Object file) {
        PeldavikChatPresenter.storeLocalPath(comment, (File) file);
    }
}
