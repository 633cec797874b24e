package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import java.util.List;

import rx.functions.Func1;

/**
 * Captures the DataManager and the email list at create() time; both are handed to the mapping
 * with every response.
 */
final class SyncContactsMapper implements Func1<JsonObject, Object> {
    private final DataManager manager;
    private final List emails;

    private SyncContactsMapper(DataManager manager, List emails) {
        this.manager = manager;
        this.emails = emails;
    }

    public static Func1 create(DataManager manager, List emails) {
        return new SyncContactsMapper(manager, emails);
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.savePhoneContactsAndParseUsers(manager, emails, json);
    }
}
