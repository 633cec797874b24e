/*
 * Upload progress listener that binds only the comment; each progress value reaches the
 * presenter's static setUploadProgress unchanged as a long, and no presenter instance is involved.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

final class UploadProgressListener implements PeldavikApi.ProgressListener {
    private final PeldavikComment comment;

    private UploadProgressListener(PeldavikComment comment) {
        this.comment = comment;
    }

    public static PeldavikApi.ProgressListener create(PeldavikComment comment) {
        return new UploadProgressListener(comment);
    }

    @Override
    public void onProgress(long progress) {
        PeldavikChatPresenter.setUploadProgress(comment, progress);
    }
}
