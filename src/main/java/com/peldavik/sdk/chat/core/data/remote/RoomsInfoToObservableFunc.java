/*
 * Turns each emitted Gson JsonArray into an Observable of its elements through one shared
 * stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonArray;

import rx.Observable;
import rx.functions.Func1;

final class RoomsInfoToObservableFunc implements Func1 {
    private static final RoomsInfoToObservableFunc instance = new RoomsInfoToObservableFunc();

    private RoomsInfoToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // Elements are emitted in array order, then completion; an empty array completes without
        // items.
        return Observable.from((JsonArray) response);
    }
}
