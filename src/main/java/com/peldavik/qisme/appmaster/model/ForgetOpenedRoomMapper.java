package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and create never allocates.
 */
final class ForgetOpenedRoomMapper implements Func1 {
    private static final ForgetOpenedRoomMapper instance = new ForgetOpenedRoomMapper();

    private ForgetOpenedRoomMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.forgetOpenedRoomIfRead((Chatroom) value);
    }
}
