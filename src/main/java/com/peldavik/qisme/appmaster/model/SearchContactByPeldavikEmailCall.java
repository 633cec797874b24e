/*
 * A Func0 that takes no input and, each time call runs, returns
 * DataManager.findStoredContactByPeldavikEmail for the manager and email fixed at creation.
 */
package com.peldavik.qisme.appmaster.model;

import rx.functions.Func0;

final class SearchContactByPeldavikEmailCall implements Func0<Object> {
    private final DataManager manager;
    private final String email;

    private SearchContactByPeldavikEmailCall(DataManager manager, String email) {
        this.manager = manager;
        this.email = email;
    }

    public static Func0 create(DataManager manager, String email) {
        return new SearchContactByPeldavikEmailCall(manager, email);
    }

    @Override
    public Object call() {
        // The lookup happens here on each call, not when the instance is created.
        return DataManager.findStoredContactByPeldavikEmail(manager, email);
    }
}
