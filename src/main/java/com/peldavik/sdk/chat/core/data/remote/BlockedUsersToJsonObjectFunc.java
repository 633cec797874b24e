/*
 * Narrows a Gson JsonElement to a JsonObject as an RxJava mapping step, with create returning one
 * stateless shared instance to every caller.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * getAsJsonObject throws IllegalStateException for arrays, primitives or JSON null.
 */
final class BlockedUsersToJsonObjectFunc implements Func1 {
    private static final BlockedUsersToJsonObjectFunc instance = new BlockedUsersToJsonObjectFunc();

    private BlockedUsersToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    /**
     * Input that is not a JsonElement fails the cast first.
     */
    public Object call(Object jsonElement) {
        return ((JsonElement) jsonElement).getAsJsonObject();
    }
}
