/*
 * Hands each Conversation, with the DataManager fixed at creation, to
 * DataManager.clearPhoneSignIn; nothing is returned, so only that call's effect remains.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Conversation;

import rx.functions.Action1;

final class SyncChatroomsClearPhoneSignInAction implements Action1<Conversation> {
    private final DataManager manager;

    private SyncChatroomsClearPhoneSignInAction(DataManager manager) {
        this.manager = manager;
    }

    /**
     * A new instance per call, bound to the given manager.
     */
    public static Action1 create(DataManager manager) {
        return new SyncChatroomsClearPhoneSignInAction(manager);
    }

    @Override
    public void call(Conversation conversation) {
        DataManager.clearPhoneSignIn(manager, conversation);
    }
}
