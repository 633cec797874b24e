/*
 * Stateless, so create always returns the one shared instance; each call casts its input to
 * JSONObject and returns PeldavikApi.hasActionTopic's answer unchanged.
 */
package com.peldavik.sdk.chat.core.data.remote;

import org.json.JSONObject;

import rx.functions.Func1;

final class HasActionTopicFunc implements Func1 {
    private static final HasActionTopicFunc instance = new HasActionTopicFunc();

    private HasActionTopicFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object event) {
        return PeldavikApi.hasActionTopic((JSONObject) event);
    }
}
