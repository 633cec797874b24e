/*
 * Maps each JSON response to the value DataManager.parseContacts returns for it, as an RxJava
 * Func1.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class GetContactsMapper implements Func1<JsonObject, Object> {
    private static final GetContactsMapper INSTANCE = new GetContactsMapper();

    private GetContactsMapper() {}

    /**
     * One shared stateless instance.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseContacts(json);
    }
}
