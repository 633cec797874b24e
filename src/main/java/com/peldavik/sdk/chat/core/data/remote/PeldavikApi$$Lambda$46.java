package com.peldavik.sdk.chat.core.data.remote;

import java.util.List;

import rx.functions.Action1;

/**
 * Carries the flag given at creation, so each lambdaFactory$ call returns a new instance.
 */
final class PeldavikApi$$Lambda$46 implements Action1 {
    private final boolean arg$1;

    private PeldavikApi$$Lambda$46(boolean flag) {
        this.arg$1 = flag;
    }

    public static Action1 lambdaFactory$(boolean flag) {
        return new PeldavikApi$$Lambda$46(flag);
    }

    public void call(Object obj) {
        PeldavikApi._lambda$deleteComments$25(this.arg$1, (List) obj);
    }
}
