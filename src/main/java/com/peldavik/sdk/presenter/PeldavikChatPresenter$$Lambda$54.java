package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

/**
 * Upload or download progress listener that captures only the comment, not the presenter. Each
 * progress value reaches the handler unchanged as a long.
 */
final class PeldavikChatPresenter$$Lambda$54 implements PeldavikApi.ProgressListener {
    private final PeldavikComment arg$1;

    private PeldavikChatPresenter$$Lambda$54(PeldavikComment peldavikComment) {
        this.arg$1 = peldavikComment;
    }

    public static PeldavikApi.ProgressListener lambdaFactory$(PeldavikComment peldavikComment) {
        return new PeldavikChatPresenter$$Lambda$54(peldavikComment);
    }

    @Override // com.peldavik.sdk.chat.core.data.remote.PeldavikApi.ProgressListener
    public void onProgress(long progress) {
        PeldavikChatPresenter._lambda$downloadFile$50(this.arg$1, progress);
    }
}
