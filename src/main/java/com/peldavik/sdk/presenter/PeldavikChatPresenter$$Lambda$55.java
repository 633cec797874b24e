package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import java.io.File;

import rx.functions.Action1;

/**
 * Action1 that captures only the comment, with no presenter. Every value must be a File, or the
 * cast throws ClassCastException.
 */
final class PeldavikChatPresenter$$Lambda$55 implements Action1 {
    private final PeldavikComment arg$1;

    private PeldavikChatPresenter$$Lambda$55(PeldavikComment peldavikComment) {
        this.arg$1 = peldavikComment;
    }

    public static Action1 lambdaFactory$(PeldavikComment peldavikComment) {
        return new PeldavikChatPresenter$$Lambda$55(peldavikComment);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$downloadFile$51(this.arg$1, (File) value);
    }
}
