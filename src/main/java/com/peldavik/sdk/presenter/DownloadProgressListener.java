package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

/**
 * Download progress listener that captures only the comment, not the presenter. Each
 * progress value reaches the handler unchanged as a long.
 */
final class DownloadProgressListener implements PeldavikApi.ProgressListener {
    private final PeldavikComment comment;

    private DownloadProgressListener(PeldavikComment comment) {
        this.comment = comment;
    }

    public static PeldavikApi.ProgressListener create(PeldavikComment comment) {
        return new DownloadProgressListener(comment);
    }

    @Override
    public void onProgress(long progress) {
        PeldavikChatPresenter.setDownloadProgress(comment, progress);
    }
}
