package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

/**
 * Progress listener for sending a file. It captures only the comment, without the presenter, and
 * passes each long progress value straight through.
 */
final class PeldavikChatPresenter$$Lambda$7 implements PeldavikApi.ProgressListener {
    private final PeldavikComment arg$1;

    private PeldavikChatPresenter$$Lambda$7(PeldavikComment peldavikComment) {
        this.arg$1 = peldavikComment;
    }

    public static PeldavikApi.ProgressListener lambdaFactory$(PeldavikComment peldavikComment) {
        return new PeldavikChatPresenter$$Lambda$7(peldavikComment);
    }

    @Override // com.peldavik.sdk.chat.core.data.remote.PeldavikApi.ProgressListener
    public void onProgress(long progress) {
        PeldavikChatPresenter._lambda$sendFile$5(this.arg$1, progress);
    }
}
