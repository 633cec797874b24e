/*
 * Turns a Throwable into the value DataManager.contactsOnError returns, giving error handling a
 * Func1 to map with.
 */
package com.peldavik.qisme.appmaster.model;

import rx.functions.Func1;

final class GetContactsErrorMapper implements Func1<Throwable, Object> {
    private static final GetContactsErrorMapper INSTANCE = new GetContactsErrorMapper();

    private GetContactsErrorMapper() {}

    /**
     * Returns the one shared instance.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Throwable throwable) {
        return DataManager.contactsOnError(throwable);
    }
}
