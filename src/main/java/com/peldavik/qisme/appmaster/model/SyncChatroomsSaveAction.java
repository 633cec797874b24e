package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Conversation;

import rx.functions.Action1;

/**
 * The int page is fixed at create(); every Conversation this instance receives goes to
 * DataManager with that same value.
 */
final class SyncChatroomsSaveAction implements Action1<Conversation> {
    private final DataManager manager;
    private final int page;

    private SyncChatroomsSaveAction(DataManager manager, int page) {
        this.manager = manager;
        this.page = page;
    }

    public static Action1 create(DataManager manager, int page) {
        return new SyncChatroomsSaveAction(manager, page);
    }

    @Override
    public void call(Conversation conversation) {
        DataManager.saveSyncedChatrooms(manager, page, conversation);
    }
}
