/*
 * Maps each JSON response to the result of DataManager.parseContactByEmail, as an RxJava Func1.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class SearchContactByEmailMapper implements Func1<JsonObject, Object> {
    private static final SearchContactByEmailMapper INSTANCE = new SearchContactByEmailMapper();

    private SearchContactByEmailMapper() {}

    /**
     * One shared instance, since the mapper holds no state.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseContactByEmail(json);
    }
}
