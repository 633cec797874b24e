/*
 * Maps each Conversation to the result of DataManager.applyOpenedRoomsUnread, so the stream
 * carries that returned value onward.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Conversation;

import rx.functions.Func1;

final class SyncChatroomsConversationMapper implements Func1<Conversation, Object> {
    private static final SyncChatroomsConversationMapper INSTANCE = new SyncChatroomsConversationMapper();

    private SyncChatroomsConversationMapper() {}

    /**
     * Stateless, so one instance is shared by all callers.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Conversation conversation) {
        return DataManager.applyOpenedRoomsUnread(conversation);
    }
}
