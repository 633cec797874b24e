package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

/**
 * Holds a long room id, unlike the int page in SyncChatroomsSaveAction; the value set at create()
 * goes with every chatroom.
 */
final class CreateGroupChatroomsMapper implements Func1<Chatroom, Object> {
    private final DataManager manager;
    private final long peldavikRoomId;

    private CreateGroupChatroomsMapper(DataManager manager, long peldavikRoomId) {
        this.manager = manager;
        this.peldavikRoomId = peldavikRoomId;
    }

    public static Func1 create(DataManager manager, long peldavikRoomId) {
        return new CreateGroupChatroomsMapper(manager, peldavikRoomId);
    }

    @Override
    public Object call(Chatroom chatroom) {
        return DataManager.refetchCreatedGroup(manager, peldavikRoomId, chatroom);
    }
}
