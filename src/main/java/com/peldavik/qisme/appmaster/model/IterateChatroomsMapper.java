/*
 * A Func1 with no state, shared as one instance. It casts its input to a raw List and emits
 * whatever DataManager.iterateChatrooms returns for it.
 */
package com.peldavik.qisme.appmaster.model;

import java.util.List;

import rx.functions.Func1;

final class IterateChatroomsMapper implements Func1 {
    private static final IterateChatroomsMapper instance = new IterateChatroomsMapper();

    private IterateChatroomsMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.iterateChatrooms((List) value);
    }
}
