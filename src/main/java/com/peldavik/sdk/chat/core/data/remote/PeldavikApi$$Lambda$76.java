package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless and shared; builds a room member from each JsonObject via PeldavikApiParser.
 */
final class PeldavikApi$$Lambda$76 implements Func1 {
    private static final PeldavikApi$$Lambda$76 instance = new PeldavikApi$$Lambda$76();

    private PeldavikApi$$Lambda$76() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApiParser.parsePeldavikRoomMember((JsonObject) obj);
    }
}
