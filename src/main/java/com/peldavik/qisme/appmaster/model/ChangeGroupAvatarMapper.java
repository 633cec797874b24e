/*
 * A Func1 that takes the PeldavikChatRoom emitted upstream. It passes that room, with the
 * DataManager, room id and avatar URL fixed at creation, to DataManager.saveGroupAvatarOnServer
 * and emits that call's result.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

final class ChangeGroupAvatarMapper implements Func1 {
    private final DataManager dataManager;
    private final long roomId;
    private final String avatarUrl;

    private ChangeGroupAvatarMapper(DataManager dataManager, long roomId, String avatarUrl) {
        this.dataManager = dataManager;
        this.roomId = roomId;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Allocates a new mapper on each call because the room id and URL differ per request.
     */
    public static Func1 create(DataManager dataManager, long roomId, String avatarUrl) {
        return new ChangeGroupAvatarMapper(dataManager, roomId, avatarUrl);
    }

    /**
     * Throws ClassCastException unless the upstream emits a PeldavikChatRoom.
     */
    public Object call(Object value) {
        return DataManager.saveGroupAvatarOnServer(this.dataManager, this.roomId, this.avatarUrl, (PeldavikChatRoom) value);
    }
}
