/*
 * Replaces each Conversation in a stream with the value DataManager.isConversationLoaded returns
 * for it.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Conversation;

import rx.functions.Func1;

final class GetChatroomsConversationMapper implements Func1<Conversation, Object> {
    private static final GetChatroomsConversationMapper INSTANCE = new GetChatroomsConversationMapper();

    private GetChatroomsConversationMapper() {}

    /**
     * Keeps no state, so every caller reuses this one instance.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Conversation conversation) {
        return DataManager.isConversationLoaded(conversation);
    }
}
