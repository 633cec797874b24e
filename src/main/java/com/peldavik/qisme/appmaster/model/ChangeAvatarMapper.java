/*
 * Maps each JSON response to the value DataManager.parseUploadedAvatarUrl returns for it.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class ChangeAvatarMapper implements Func1<JsonObject, Object> {
    private static final ChangeAvatarMapper INSTANCE = new ChangeAvatarMapper();

    private ChangeAvatarMapper() {}

    /**
     * Returns one shared instance; the mapper has no fields to differ between uses.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseUploadedAvatarUrl(json);
    }
}
