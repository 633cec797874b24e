/*
 * Raw Func1 that hands a List to PeldavikApi.clearedRoomsToVoid and returns its result; create
 * always gives the same stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import java.util.List;

import rx.functions.Func1;

final class ClearedRoomsToVoidFunc implements Func1 {
    private static final ClearedRoomsToVoidFunc instance = new ClearedRoomsToVoidFunc();

    private ClearedRoomsToVoidFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object rooms) {
        return PeldavikApi.clearedRoomsToVoid((List) rooms);
    }
}
