package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so create always returns the same instance; it expects a JsonObject.
 */
final class BlockedUsersResultsFunc implements Func1 {
    private static final BlockedUsersResultsFunc instance = new BlockedUsersResultsFunc();

    private BlockedUsersResultsFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.blockedUsersResults((JsonObject) jsonObject);
    }
}
