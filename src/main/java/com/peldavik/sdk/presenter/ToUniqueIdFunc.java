package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Func1;

/**
 * Stateless mapper from a comment to its unique id. One shared instance serves all callers, and
 * each value must be a PeldavikComment.
 */
final class ToUniqueIdFunc implements Func1 {
    private static final ToUniqueIdFunc instance = new ToUniqueIdFunc();

    private ToUniqueIdFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object comment) {
        return ((PeldavikComment) comment).getUniqueId();
    }
}
