/*
 * Passes each JSON response, with the DataManager and group id fixed at creation, to
 * DataManager.refetchGroupAfterParticipantsRemoved and emits whatever that call returns.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class RemoveGroupParticipantMapper implements Func1<JsonObject, Object> {
    private final DataManager manager;
    private final long groupId;

    private RemoveGroupParticipantMapper(DataManager manager, long groupId) {
        this.manager = manager;
        this.groupId = groupId;
    }

    /**
     * A new instance per call, since each one carries its own group id.
     */
    public static Func1 create(DataManager manager, long groupId) {
        return new RemoveGroupParticipantMapper(manager, groupId);
    }

    @Override
    public Object call(JsonObject json) {
        return DataManager.refetchGroupAfterParticipantsRemoved(manager, groupId, json);
    }
}
