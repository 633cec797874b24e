package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and create never allocates.
 */
final class GetContactByAllFieldMapper implements Func1 {
    private static final GetContactByAllFieldMapper instance = new GetContactByAllFieldMapper();

    private GetContactByAllFieldMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.parseContactsByAllField((JsonObject) value);
    }
}
