/*
 * Maps each JSON response to the result of DataManager.parseDeletedFavoriteContact, as an RxJava
 * Func1.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class DeleteFavoriteContactMapper implements Func1<JsonObject, Object> {
    private static final DeleteFavoriteContactMapper INSTANCE = new DeleteFavoriteContactMapper();

    private DeleteFavoriteContactMapper() {}

    /**
     * Shares one instance across callers, since the mapper holds no fields that could differ
     * between uses.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseDeletedFavoriteContact(json);
    }
}
