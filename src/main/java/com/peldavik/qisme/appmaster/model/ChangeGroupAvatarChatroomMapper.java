/*
 * A Func1 with no state, so every caller gets the same instance. It casts the JSON reply to
 * JsonObject and returns whatever DataUtil.getDataChatroom extracts from it.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.util.DataUtil;

import rx.functions.Func1;

final class ChangeGroupAvatarChatroomMapper implements Func1 {
    private static final ChangeGroupAvatarChatroomMapper instance = new ChangeGroupAvatarChatroomMapper();

    private ChangeGroupAvatarChatroomMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataUtil.getDataChatroom((JsonObject) value);
    }
}
