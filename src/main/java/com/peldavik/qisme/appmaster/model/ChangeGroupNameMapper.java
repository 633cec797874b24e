/*
 * A Func1 that takes the PeldavikChatRoom emitted upstream. It forwards the room, with the
 * DataManager, room id and new group name bound at creation, to DataManager.saveGroupNameOnServer
 * and emits that result.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

final class ChangeGroupNameMapper implements Func1 {
    private final DataManager dataManager;
    private final long roomId;
    private final String groupName;

    private ChangeGroupNameMapper(DataManager dataManager, long roomId, String groupName) {
        this.dataManager = dataManager;
        this.roomId = roomId;
        this.groupName = groupName;
    }

    /**
     * Builds a fresh mapper each time because the bound id and name belong to one request.
     */
    public static Func1 create(DataManager dataManager, long roomId, String groupName) {
        return new ChangeGroupNameMapper(dataManager, roomId, groupName);
    }

    /**
     * Throws ClassCastException unless the upstream emits a PeldavikChatRoom.
     */
    public Object call(Object value) {
        return DataManager.saveGroupNameOnServer(this.dataManager, this.roomId, this.groupName, (PeldavikChatRoom) value);
    }
}
