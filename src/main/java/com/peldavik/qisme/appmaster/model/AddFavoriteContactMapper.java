/*
 * Maps each JSON response to the result of DataManager.parseAddedFavoriteContact, wrapped as an
 * RxJava Func1.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class AddFavoriteContactMapper implements Func1<JsonObject, Object> {
    private static final AddFavoriteContactMapper INSTANCE = new AddFavoriteContactMapper();

    private AddFavoriteContactMapper() {}

    /**
     * Returns the same instance on every call, which works because the mapper keeps no fields.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseAddedFavoriteContact(json);
    }
}
