/*
 * Maps each JSON response to DataManager.parseConversation's result, as an RxJava Func1.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class SyncChatroomsMapper implements Func1<JsonObject, Object> {
    private static final SyncChatroomsMapper INSTANCE = new SyncChatroomsMapper();

    private SyncChatroomsMapper() {}

    /**
     * One shared instance; the mapper has no fields.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseConversation(json);
    }
}
