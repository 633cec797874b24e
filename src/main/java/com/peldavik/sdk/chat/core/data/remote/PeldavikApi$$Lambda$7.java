package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Shared and stateless; conversion of the JsonElement into a chat room is left to PeldavikApiParser.
 */
final class PeldavikApi$$Lambda$7 implements Func1 {
    private static final PeldavikApi$$Lambda$7 instance = new PeldavikApi$$Lambda$7();

    private PeldavikApi$$Lambda$7() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApiParser.parsePeldavikChatRoom((JsonElement) obj);
    }
}
