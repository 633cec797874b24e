package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Keeps the PeldavikApi and id from creation, so each lambdaFactory$ call yields a distinct instance
 * for that pair.
 */
final class PeldavikApi$$Lambda$55 implements Func1 {
    private final PeldavikApi arg$1;
    private final long arg$2;

    private PeldavikApi$$Lambda$55(PeldavikApi peldavikApi, long id) {
        this.arg$1 = peldavikApi;
        this.arg$2 = id;
    }

    public static Func1 lambdaFactory$(PeldavikApi peldavikApi, long id) {
        return new PeldavikApi$$Lambda$55(peldavikApi, id);
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$removeRoomMember$32(this.arg$1, this.arg$2, (JsonElement) obj);
    }
}
