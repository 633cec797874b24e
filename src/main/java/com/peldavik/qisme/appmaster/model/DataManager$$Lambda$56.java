package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonArray;

import rx.functions.Action1;

/**
 * Stateless and shared by every caller; as an Action1 it returns nothing to the stream.
 */
final /* synthetic */ class DataManager$$Lambda$56 implements Action1 {
    private static final DataManager$$Lambda$56 instance = new DataManager$$Lambda$56();

    private DataManager$$Lambda$56() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object value) {
        DataManager.storeFeatureFlags((JsonArray) value);
    }
}
