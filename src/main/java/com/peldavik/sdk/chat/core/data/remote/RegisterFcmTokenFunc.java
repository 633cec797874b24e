/*
 * Maps each emitted JsonElement to whatever the static PeldavikApi.fcmTokenAnswerToVoid returns,
 * using one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class RegisterFcmTokenFunc implements Func1 {
    private static final RegisterFcmTokenFunc instance = new RegisterFcmTokenFunc();

    private RegisterFcmTokenFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object jsonElement) {
        // The cast throws ClassCastException when the item is not a JsonElement.
        return PeldavikApi.fcmTokenAnswerToVoid((JsonElement) jsonElement);
    }
}
