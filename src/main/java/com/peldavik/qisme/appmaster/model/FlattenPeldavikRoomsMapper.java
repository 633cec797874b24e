/*
 * A Func1 with no state, shared as one instance. It wraps an emitted List in Observable.from, so
 * each element is emitted in order, and an empty list yields only completion.
 */
package com.peldavik.qisme.appmaster.model;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class FlattenPeldavikRoomsMapper implements Func1 {
    private static final FlattenPeldavikRoomsMapper instance = new FlattenPeldavikRoomsMapper();

    private FlattenPeldavikRoomsMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return Observable.from((List) value);
    }
}
