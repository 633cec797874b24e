/*
 * Maps each JSON response through DataUtil.getDataChatroom, as the two other chatroom-from-JSON
 * mappers also do.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.util.DataUtil;

import rx.functions.Func1;

final class GetDataChatroomMapper implements Func1<JsonObject, Object> {
    private static final GetDataChatroomMapper INSTANCE = new GetDataChatroomMapper();

    private GetDataChatroomMapper() {}

    /**
     * Returns the single shared instance.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataUtil.getDataChatroom(json);
    }
}
