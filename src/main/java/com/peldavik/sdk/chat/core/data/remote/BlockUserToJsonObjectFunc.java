/*
 * Turns each JsonElement into its JsonObject view for an Rx chain; Gson throws
 * IllegalStateException when the element is not a JSON object.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class BlockUserToJsonObjectFunc implements Func1 {
    private static final BlockUserToJsonObjectFunc instance = new BlockUserToJsonObjectFunc();

    private BlockUserToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return ((JsonElement) jsonElement).getAsJsonObject();
    }
}
