package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and create never allocates.
 */
final class CheckAppVersionMapper implements Func1 {
    private static final CheckAppVersionMapper instance = new CheckAppVersionMapper();

    private CheckAppVersionMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.parseAppVersionData((JsonObject) value);
    }
}
