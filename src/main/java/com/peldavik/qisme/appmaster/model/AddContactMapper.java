/*
 * Turns each JSON response into whatever DataManager.parseAddedContact returns for it, as an
 * RxJava Func1 a pipeline can map with.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class AddContactMapper implements Func1<JsonObject, Object> {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final AddContactMapper INSTANCE = new AddContactMapper();

    private AddContactMapper() {}

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseAddedContact(json);
    }
}
