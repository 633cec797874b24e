package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and lambdaFactory$ never allocates.
 */
final /* synthetic */ class DataManager$$Lambda$59 implements Func1 {
    private static final DataManager$$Lambda$59 instance = new DataManager$$Lambda$59();

    private DataManager$$Lambda$59() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.parseContactsSuggestion((JsonObject) value);
    }
}
