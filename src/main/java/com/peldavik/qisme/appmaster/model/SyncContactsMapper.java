package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import java.util.List;

import rx.functions.Func1;

/**
 * Captures the DataManager and the phone contact list at create() time; both are handed to the
 * mapping with every response.
 */
final class SyncContactsMapper implements Func1<JsonObject, Object> {
    private final DataManager manager;
    private final List contacts;

    private SyncContactsMapper(DataManager manager, List contacts) {
        this.manager = manager;
        this.contacts = contacts;
    }

    public static Func1 create(DataManager manager, List contacts) {
        return new SyncContactsMapper(manager, contacts);
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.savePhoneContactsAndParseUsers(manager, contacts, json);
    }
}
