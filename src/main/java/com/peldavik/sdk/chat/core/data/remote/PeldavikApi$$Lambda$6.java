package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Shared and stateless; turning the JsonElement into a chat room is done by PeldavikApiParser.
 */
final class PeldavikApi$$Lambda$6 implements Func1 {
    private static final PeldavikApi$$Lambda$6 instance = new PeldavikApi$$Lambda$6();

    private PeldavikApi$$Lambda$6() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApiParser.parsePeldavikChatRoom((JsonElement) obj);
    }
}
