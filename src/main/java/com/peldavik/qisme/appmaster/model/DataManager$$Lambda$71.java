package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and lambdaFactory$ never allocates.
 */
final /* synthetic */ class DataManager$$Lambda$71 implements Func1 {
    private static final DataManager$$Lambda$71 instance = new DataManager$$Lambda$71();

    private DataManager$$Lambda$71() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.forgetOpenedRoomIfRead((Chatroom) value);
    }
}
