package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

/**
 * Holds a long order, unlike the int in SyncChatroomsSaveAction; the value set at create() goes
 * with every chatroom.
 */
final class CreateGroupChatroomsMapper implements Func1<Chatroom, Object> {
    private final DataManager manager;
    private final long order;

    private CreateGroupChatroomsMapper(DataManager manager, long order) {
        this.manager = manager;
        this.order = order;
    }

    public static Func1 create(DataManager manager, long order) {
        return new CreateGroupChatroomsMapper(manager, order);
    }

    @Override
    public Object call(Chatroom chatroom) {
        return DataManager.refetchCreatedGroup(manager, order, chatroom);
    }
}
