package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and lambdaFactory$ never allocates.
 */
final /* synthetic */ class DataManager$$Lambda$60 implements Func1 {
    private static final DataManager$$Lambda$60 instance = new DataManager$$Lambda$60();

    private DataManager$$Lambda$60() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.parseContactsByAllField((JsonObject) value);
    }
}
