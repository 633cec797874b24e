package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and create never allocates.
 */
final class UpdateAvatarUserMapper implements Func1 {
    private static final UpdateAvatarUserMapper instance = new UpdateAvatarUserMapper();

    private UpdateAvatarUserMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.parseAvatarUser((JsonObject) value);
    }
}
