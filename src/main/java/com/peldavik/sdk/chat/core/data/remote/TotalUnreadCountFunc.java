package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; a non-JsonObject input fails the cast before the
 * call.
 */
final class TotalUnreadCountFunc implements Func1 {
    private static final TotalUnreadCountFunc instance = new TotalUnreadCountFunc();

    private TotalUnreadCountFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.totalUnreadCount((JsonObject) jsonObject);
    }
}
