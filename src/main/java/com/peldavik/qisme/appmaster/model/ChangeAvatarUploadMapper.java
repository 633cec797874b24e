/*
 * Takes a String avatar value from an earlier step and hands it, with the DataManager and Chatroom
 * captured at creation, to DataManager.applyUploadedGroupAvatar; that call's result becomes the
 * emitted value.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

final class ChangeAvatarUploadMapper implements Func1<String, Object> {
    private final DataManager manager;
    private final Chatroom chatroom;

    private ChangeAvatarUploadMapper(DataManager manager, Chatroom chatroom) {
        this.manager = manager;
        this.chatroom = chatroom;
    }

    /**
     * A new instance per call, so each pipeline keeps its own chatroom.
     */
    public static Func1 create(DataManager manager, Chatroom chatroom) {
        return new ChangeAvatarUploadMapper(manager, chatroom);
    }

    @Override
    public Object call(String avatarUrl) {
        return DataManager.applyUploadedGroupAvatar(manager, chatroom, avatarUrl);
    }
}
