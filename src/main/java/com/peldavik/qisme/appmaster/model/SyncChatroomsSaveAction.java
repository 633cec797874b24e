package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Conversation;

import rx.functions.Action1;

/**
 * The int last room id is fixed at create(); every Conversation this instance receives goes to
 * DataManager with that same value.
 */
final class SyncChatroomsSaveAction implements Action1<Conversation> {
    private final DataManager manager;
    private final int lastRoomId;

    private SyncChatroomsSaveAction(DataManager manager, int lastRoomId) {
        this.manager = manager;
        this.lastRoomId = lastRoomId;
    }

    public static Action1 create(DataManager manager, int lastRoomId) {
        return new SyncChatroomsSaveAction(manager, lastRoomId);
    }

    @Override
    public void call(Conversation conversation) {
        DataManager.saveSyncedChatrooms(manager, lastRoomId, conversation);
    }
}
