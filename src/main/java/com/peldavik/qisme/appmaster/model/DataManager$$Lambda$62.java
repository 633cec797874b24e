package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.util.DataUtil;

import rx.functions.Func1;

/**
 * Uses no DataManager state; the JsonObject goes straight to DataUtil.getDataChatroom through one
 * shared instance.
 */
final /* synthetic */ class DataManager$$Lambda$62 implements Func1 {
    private static final DataManager$$Lambda$62 instance = new DataManager$$Lambda$62();

    private DataManager$$Lambda$62() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return DataUtil.getDataChatroom((JsonObject) value);
    }
}
