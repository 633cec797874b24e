package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller and create never allocates.
 */
final class ZeroOpenedRoomUnreadMapper implements Func1 {
    private static final ZeroOpenedRoomUnreadMapper instance = new ZeroOpenedRoomUnreadMapper();

    private ZeroOpenedRoomUnreadMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.zeroUnreadIfOpened((Chatroom) value);
    }
}
