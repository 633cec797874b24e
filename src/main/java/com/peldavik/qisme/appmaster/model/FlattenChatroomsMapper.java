/*
 * A shared, stateless Func1 for flattening. It turns an emitted List into an Observable that emits
 * each element in list order and completes at once when the list is empty.
 */
package com.peldavik.qisme.appmaster.model;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class FlattenChatroomsMapper implements Func1 {
    private static final FlattenChatroomsMapper instance = new FlattenChatroomsMapper();

    private FlattenChatroomsMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return Observable.from((List) value);
    }
}
