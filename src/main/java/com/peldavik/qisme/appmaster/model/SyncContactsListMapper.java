/*
 * Hands each contact List, with the DataManager fixed at creation, to
 * DataManager.saveSyncedContacts and emits that result.
 */
package com.peldavik.qisme.appmaster.model;

import java.util.List;

import rx.functions.Func1;

final class SyncContactsListMapper implements Func1<List, Object> {
    private final DataManager manager;

    private SyncContactsListMapper(DataManager manager) {
        this.manager = manager;
    }

    /**
     * A new instance per call, bound to the given manager.
     */
    public static Func1 create(DataManager manager) {
        return new SyncContactsListMapper(manager);
    }

    @Override
    public Object call(List contacts) {
        return DataManager.saveSyncedContacts(manager, contacts);
    }
}
