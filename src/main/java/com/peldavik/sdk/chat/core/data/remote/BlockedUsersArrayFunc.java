/*
 * Wraps PeldavikApi.blockedUsersArray as a stateless raw Func1, so create hands out one shared
 * instance; any input other than a JsonObject fails on the cast.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class BlockedUsersArrayFunc implements Func1 {
    private static final BlockedUsersArrayFunc instance = new BlockedUsersArrayFunc();

    private BlockedUsersArrayFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.blockedUsersArray((JsonObject) jsonObject);
    }
}
