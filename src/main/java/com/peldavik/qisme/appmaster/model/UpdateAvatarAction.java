/*
 * Passes each JSON response to DataManager.cacheAvatarIdentity; as an Action1 it returns nothing.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Action1;

final class UpdateAvatarAction implements Action1<JsonObject> {
    private static final UpdateAvatarAction INSTANCE = new UpdateAvatarAction();

    private UpdateAvatarAction() {}

    /**
     * Stateless, so the single instance is shared.
     */
    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(JsonObject json) {
        DataManager.cacheAvatarIdentity(json);
    }
}
