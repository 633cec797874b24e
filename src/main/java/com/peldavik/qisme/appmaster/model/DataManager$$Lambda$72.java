package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and lambdaFactory$ never allocates.
 */
final /* synthetic */ class DataManager$$Lambda$72 implements Func1 {
    private static final DataManager$$Lambda$72 instance = new DataManager$$Lambda$72();

    private DataManager$$Lambda$72() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.zeroUnreadIfOpened((Chatroom) value);
    }
}
