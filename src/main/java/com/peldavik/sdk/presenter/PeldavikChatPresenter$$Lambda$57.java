package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Action1;

/**
 * Error callback for a file download. It pairs each Throwable with the comment it belongs to, so
 * the handler knows which download failed.
 */
final class PeldavikChatPresenter$$Lambda$57 implements Action1 {
    private final PeldavikChatPresenter arg$1;
    private final PeldavikComment arg$2;

    private PeldavikChatPresenter$$Lambda$57(PeldavikChatPresenter peldavikChatPresenter, PeldavikComment peldavikComment) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = peldavikComment;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, PeldavikComment peldavikComment) {
        return new PeldavikChatPresenter$$Lambda$57(peldavikChatPresenter, peldavikComment);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$downloadFile$53(this.arg$1, this.arg$2, (Throwable) value);
    }
}
