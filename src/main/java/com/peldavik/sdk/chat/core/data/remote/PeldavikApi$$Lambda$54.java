package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Holds the PeldavikApi and id given at creation, so every lambdaFactory$ call builds a new object
 * for that pair.
 */
final class PeldavikApi$$Lambda$54 implements Func1 {
    private final PeldavikApi arg$1;
    private final long arg$2;

    private PeldavikApi$$Lambda$54(PeldavikApi peldavikApi, long id) {
        this.arg$1 = peldavikApi;
        this.arg$2 = id;
    }

    public static Func1 lambdaFactory$(PeldavikApi peldavikApi, long id) {
        return new PeldavikApi$$Lambda$54(peldavikApi, id);
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$addRoomMember$31(this.arg$1, this.arg$2, (JsonElement) obj);
    }
}
