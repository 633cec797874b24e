package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import java.util.List;

import rx.functions.Func1;

/**
 * Func1 that maps a loaded list against the captured target comment. It returns whatever the
 * handler returns, untyped, to the next step.
 */
final class PeldavikChatPresenter$$Lambda$58 implements Func1 {
    private final PeldavikComment arg$1;

    private PeldavikChatPresenter$$Lambda$58(PeldavikComment peldavikComment) {
        this.arg$1 = peldavikComment;
    }

    public static Func1 lambdaFactory$(PeldavikComment peldavikComment) {
        return new PeldavikChatPresenter$$Lambda$58(peldavikComment);
    }

    @Override // rx.functions.Func1
    public Object call(Object value) {
        return PeldavikChatPresenter._lambda$loadUntilComment$54(this.arg$1, (List) value);
    }
}
