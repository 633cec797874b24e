/*
 * Side-effect step that hands each emitted JsonObject to the static
 * PeldavikApi.clearStoredComments and passes nothing downstream itself.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Action1;

final class ClearStoredCommentsAction implements Action1 {
    private static final ClearStoredCommentsAction instance = new ClearStoredCommentsAction();

    private ClearStoredCommentsAction() {
    }

    public static Action1 create() {
        // Returns the one stateless instance built at class load.
        return instance;
    }

    @Override public void call(Object jsonObject) {
        PeldavikApi.clearStoredComments((JsonObject) jsonObject);
    }
}
