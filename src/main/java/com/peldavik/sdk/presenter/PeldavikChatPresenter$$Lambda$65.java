package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Func1;

/**
 * Stateless mapper from a comment to its unique id. One shared instance serves all callers, and
 * each value must be a PeldavikComment.
 */
final class PeldavikChatPresenter$$Lambda$65 implements Func1 {
    private static final PeldavikChatPresenter$$Lambda$65 instance = new PeldavikChatPresenter$$Lambda$65();

    private PeldavikChatPresenter$$Lambda$65() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Func1
    public Object call(Object value) {
        return ((PeldavikComment) value).getUniqueId();
    }
}
