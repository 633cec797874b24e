package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Action1;

/**
 * Stateless and shared; as an Action1 it returns nothing to the stream.
 */
final /* synthetic */ class DataManager$$Lambda$7 implements Action1 {
    private static final DataManager$$Lambda$7 instance = new DataManager$$Lambda$7();

    private DataManager$$Lambda$7() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object value) {
        DataManager.cacheProfileIdentity((JsonObject) value);
    }
}
