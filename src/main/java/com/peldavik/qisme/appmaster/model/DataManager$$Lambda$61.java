package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.util.DataUtil;

import rx.functions.Func1;

/**
 * Uses no DataManager state; the JsonObject goes straight to DataUtil.getDataChatroom through one
 * shared instance.
 */
final /* synthetic */ class DataManager$$Lambda$61 implements Func1 {
    private static final DataManager$$Lambda$61 instance = new DataManager$$Lambda$61();

    private DataManager$$Lambda$61() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return DataUtil.getDataChatroom((JsonObject) value);
    }
}
