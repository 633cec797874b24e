/*
 * Maps each contact List to DataManager.isContactListLoaded's result; the List is raw, so its
 * element type is not checked here.
 */
package com.peldavik.qisme.appmaster.model;

import java.util.List;

import rx.functions.Func1;

final class GetContactsListMapper implements Func1<List, Object> {
    private static final GetContactsListMapper INSTANCE = new GetContactsListMapper();

    private GetContactsListMapper() {}

    /**
     * Stateless, so one instance is reused.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(List contacts) {
        return DataManager.isContactListLoaded(contacts);
    }
}
