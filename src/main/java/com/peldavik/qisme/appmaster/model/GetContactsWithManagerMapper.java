/*
 * Hands each incoming contact List, with the DataManager fixed at creation, to
 * DataManager.getStoredContacts and emits that result.
 */
package com.peldavik.qisme.appmaster.model;

import java.util.List;

import rx.functions.Func1;

final class GetContactsWithManagerMapper implements Func1<List, Object> {
    private final DataManager manager;

    private GetContactsWithManagerMapper(DataManager manager) {
        this.manager = manager;
    }

    /**
     * A new instance per call, so each one holds the manager it was given.
     */
    public static Func1 create(DataManager manager) {
        return new GetContactsWithManagerMapper(manager);
    }

    @Override
    public Object call(List contacts) {
        return DataManager.getStoredContacts(manager, contacts);
    }
}
