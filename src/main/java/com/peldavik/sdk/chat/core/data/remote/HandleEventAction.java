package com.peldavik.sdk.chat.core.data.remote;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Side effect only: hands each JSONObject to PeldavikPusherApi.handleNotification and returns
 * nothing downstream.
 */
final class HandleEventAction implements Action1 {
    private static final HandleEventAction instance = new HandleEventAction();

    private HandleEventAction() {
    }

    public static Action1 create() {
        return instance;
    }

    public void call(Object event) {
        PeldavikPusherApi.handleNotification((JSONObject) event);
    }
}
