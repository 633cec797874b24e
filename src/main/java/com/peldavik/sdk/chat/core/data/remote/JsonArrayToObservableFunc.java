/*
 * Turns each emitted Gson JsonArray into an Observable of its elements, using one shared stateless
 * instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonArray;

import rx.Observable;
import rx.functions.Func1;

final class JsonArrayToObservableFunc implements Func1 {
    private static final JsonArrayToObservableFunc instance = new JsonArrayToObservableFunc();

    private JsonArrayToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // Observable.from emits the array's elements in order and then completes; an empty array
        // completes with no items.
        return Observable.from((JsonArray) response);
    }
}
