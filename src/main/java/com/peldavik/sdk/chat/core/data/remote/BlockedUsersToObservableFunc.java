/*
 * Makes an Observable that emits each element of a Gson JsonArray in order, which suits flatMap;
 * an empty array gives one that just completes.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonArray;

import rx.Observable;
import rx.functions.Func1;

final class BlockedUsersToObservableFunc implements Func1 {
    private static final BlockedUsersToObservableFunc instance = new BlockedUsersToObservableFunc();

    private BlockedUsersToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonArray) {
        return Observable.from((JsonArray) jsonArray);
    }
}
