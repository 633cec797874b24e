/*
 * An Action1 bound to one Conversation that replaces its chatroom list with each emitted List. A
 * later emission overwrites the earlier one, and Conversation stores the list as given, not a
 * copy.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Conversation;

import java.util.List;

import rx.functions.Action1;

final class SetChatroomsAction implements Action1 {
    private final Conversation conversation;

    private SetChatroomsAction(Conversation conversation) {
        this.conversation = conversation;
    }

    public static Action1 create(Conversation conversation) {
        return new SetChatroomsAction(conversation);
    }

    public void call(Object value) {
        this.conversation.setChatroomList((List) value);
    }
}
