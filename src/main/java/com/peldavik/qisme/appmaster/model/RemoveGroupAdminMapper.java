/*
 * An RxJava Func1 that casts the JSON reply from removing a group admin to JsonObject. It passes
 * the reply, with the DataManager and Chatroom bound at creation, to
 * DataManager.refetchGroupAfterAdminRemoved and emits that result.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import rx.functions.Func1;

final class RemoveGroupAdminMapper implements Func1 {
    private final DataManager dataManager;
    private final Chatroom chatroom;

    private RemoveGroupAdminMapper(DataManager dataManager, Chatroom chatroom) {
        this.dataManager = dataManager;
        this.chatroom = chatroom;
    }

    public static Func1 create(DataManager dataManager, Chatroom chatroom) {
        return new RemoveGroupAdminMapper(dataManager, chatroom);
    }

    public Object call(Object value) {
        // Any input that is not a JsonObject throws ClassCastException.
        return DataManager.refetchGroupAfterAdminRemoved(this.dataManager, this.chatroom, (JsonObject) value);
    }
}
