/*
 * A Func1 with no state, shared as one instance. It casts each emitted value to Chatroom and emits
 * the value DataManager.toPeldavikRoomId derives from it.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

final class PeldavikRoomIdMapper implements Func1 {
    private static final PeldavikRoomIdMapper instance = new PeldavikRoomIdMapper();

    private PeldavikRoomIdMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.toPeldavikRoomId((Chatroom) value);
    }
}
