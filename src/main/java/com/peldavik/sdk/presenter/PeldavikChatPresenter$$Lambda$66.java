package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Func1;

/**
 * Func1 for deleting comments. The hardDelete flag is fixed at construction, so every list this
 * instance maps uses the same mode.
 */
final class PeldavikChatPresenter$$Lambda$66 implements Func1 {
    private final boolean arg$1;

    private PeldavikChatPresenter$$Lambda$66(boolean hardDelete) {
        this.arg$1 = hardDelete;
    }

    public static Func1 lambdaFactory$(boolean hardDelete) {
        return new PeldavikChatPresenter$$Lambda$66(hardDelete);
    }

    @Override // rx.functions.Func1
    public Object call(Object value) {
        return PeldavikChatPresenter._lambda$deleteComments$60(this.arg$1, (List) value);
    }
}
