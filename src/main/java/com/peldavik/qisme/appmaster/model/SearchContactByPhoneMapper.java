/*
 * Maps each JSON response to the value DataManager.parseContactByPhone returns for it.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class SearchContactByPhoneMapper implements Func1<JsonObject, Object> {
    private static final SearchContactByPhoneMapper INSTANCE = new SearchContactByPhoneMapper();

    private SearchContactByPhoneMapper() {}

    /**
     * Stateless, so every caller gets this one instance.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseContactByPhone(json);
    }
}
