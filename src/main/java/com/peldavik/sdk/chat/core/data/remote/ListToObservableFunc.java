/*
 * Turns each emitted List into an Observable of its entries through one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class ListToObservableFunc implements Func1 {
    private static final ListToObservableFunc instance = new ListToObservableFunc();

    private ListToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object commentList) {
        // Entries are emitted in list order, then completion; an empty list completes at once with
        // no items.
        return Observable.from((List) commentList);
    }
}
