package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonArray;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits the array's elements one by one; an empty array completes without emitting.
 */
final class RoomMembersToObservableFunc implements Func1 {
    private static final RoomMembersToObservableFunc instance = new RoomMembersToObservableFunc();

    private RoomMembersToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonArray) {
        return Observable.from((JsonArray) jsonArray);
    }
}
