package com.peldavik.sdk.chat.core.data.remote;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Side effect only: hands each JSONObject to PeldavikPusherApi.handleNotification and returns
 * nothing downstream.
 */
final class PeldavikApi$$Lambda$50 implements Action1 {
    private static final PeldavikApi$$Lambda$50 instance = new PeldavikApi$$Lambda$50();

    private PeldavikApi$$Lambda$50() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object obj) {
        PeldavikPusherApi.handleNotification((JSONObject) obj);
    }
}
