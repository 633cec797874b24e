/*
 * Passes each Conversation, with the DataManager fixed at creation, to
 * DataManager.loadPeldavikRooms and emits whatever that call returns.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Conversation;

import rx.functions.Func1;

final class SyncChatroomsFetchMapper implements Func1<Conversation, Object> {
    private final DataManager manager;

    private SyncChatroomsFetchMapper(DataManager manager) {
        this.manager = manager;
    }

    /**
     * A new instance per call, since each holds its own manager.
     */
    public static Func1 create(DataManager manager) {
        return new SyncChatroomsFetchMapper(manager);
    }

    @Override
    public Object call(Conversation conversation) {
        return DataManager.loadPeldavikRooms(manager, conversation);
    }
}
