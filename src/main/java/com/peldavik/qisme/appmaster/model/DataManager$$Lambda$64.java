package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

/**
 * Stateless and shared; throws ClassCastException unless the upstream emits a Chatroom.
 */
final /* synthetic */ class DataManager$$Lambda$64 implements Func1 {
    private static final DataManager$$Lambda$64 instance = new DataManager$$Lambda$64();

    private DataManager$$Lambda$64() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.toPeldavikRoomId((Chatroom) value);
    }
}
