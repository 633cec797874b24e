/*
 * A Func1 that receives the Chatroom emitted after an avatar change. It hands the Chatroom, with
 * the captured DataManager and room id, to DataManager.refetchGroupAfterAvatarChange and emits
 * what that returns.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

final class ChangeGroupAvatarRefetchMapper implements Func1 {
    private final DataManager dataManager;
    private final long roomId;

    private ChangeGroupAvatarRefetchMapper(DataManager dataManager, long roomId) {
        this.dataManager = dataManager;
        this.roomId = roomId;
    }

    public static Func1 create(DataManager dataManager, long roomId) {
        return new ChangeGroupAvatarRefetchMapper(dataManager, roomId);
    }

    public Object call(Object value) {
        // A non-Chatroom input throws ClassCastException.
        return DataManager.refetchGroupAfterAvatarChange(this.dataManager, this.roomId, (Chatroom) value);
    }
}
