/*
 * Maps each JSON response to the value DataManager.parseUploadedUrl returns, as an RxJava Func1.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class UploadMapper implements Func1<JsonObject, Object> {
    private static final UploadMapper INSTANCE = new UploadMapper();

    private UploadMapper() {}

    /**
     * One shared stateless instance.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.parseUploadedUrl(json);
    }
}
