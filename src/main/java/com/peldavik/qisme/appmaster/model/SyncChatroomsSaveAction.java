package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Conversation;

import rx.functions.Action1;

/**
 * The int order is fixed at create(); every Conversation this instance receives goes to
 * DataManager with that same value.
 */
final class SyncChatroomsSaveAction implements Action1<Conversation> {
    private final DataManager manager;
    private final int order;

    private SyncChatroomsSaveAction(DataManager manager, int order) {
        this.manager = manager;
        this.order = order;
    }

    public static Action1 create(DataManager manager, int order) {
        return new SyncChatroomsSaveAction(manager, order);
    }

    @Override
    public void call(Conversation conversation) {
        DataManager.saveSyncedChatrooms(manager, order, conversation);
    }
}
