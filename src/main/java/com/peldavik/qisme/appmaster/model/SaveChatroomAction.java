/*
 * Saves each incoming Chatroom through RealmHelper.saveChatroom, using the helper given at
 * creation; nothing is returned, so only the save takes effect.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Action1;

final class SaveChatroomAction implements Action1<Chatroom> {
    private final RealmHelper helper;

    private SaveChatroomAction(RealmHelper helper) {
        this.helper = helper;
    }

    /**
     * A new instance per helper.
     */
    public static Action1 create(RealmHelper helper) {
        return new SaveChatroomAction(helper);
    }

    @Override
    public void call(Chatroom chatroom) {
        helper.saveChatroom(chatroom);
    }
}
