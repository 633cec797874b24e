/*
 * Casts its input to JsonElement and returns getAsJsonObject; an array, primitive or JSON null
 * makes Gson throw IllegalStateException. Create returns one shared instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class BlockedUserToJsonObjectFunc implements Func1 {
    private static final BlockedUserToJsonObjectFunc instance = new BlockedUserToJsonObjectFunc();

    private BlockedUserToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return ((JsonElement) jsonElement).getAsJsonObject();
    }
}
