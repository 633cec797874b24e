/*
 * Passes each JSON response to DataManager.logLogoutSuccess; as an Action1 it returns nothing.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Action1;

final class SignOutSuccessAction implements Action1<JsonObject> {
    private static final SignOutSuccessAction INSTANCE = new SignOutSuccessAction();

    private SignOutSuccessAction() {}

    /**
     * Returns the single shared instance, since there is no state.
     */
    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(JsonObject json) {
        DataManager.logLogoutSuccess(json);
    }
}
