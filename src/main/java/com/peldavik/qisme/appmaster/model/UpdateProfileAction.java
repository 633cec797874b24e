/*
 * An Action1 with no state, shared as one instance. It casts each emitted value to JsonObject and
 * hands it to DataManager.cacheProfileIdentity as a side effect.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Action1;

final class UpdateProfileAction implements Action1 {
    private static final UpdateProfileAction instance = new UpdateProfileAction();

    private UpdateProfileAction() {
    }

    public static Action1 create() {
        return instance;
    }

    public void call(Object value) {
        DataManager.cacheProfileIdentity((JsonObject) value);
    }
}
