/*
 * Maps each JSON response through DataUtil.getDataChatroom; the body matches GetDataChatroomMapper
 * and GetDataChatroomFromJsonMapper, so all three give the same result for the same input.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.util.DataUtil;

import rx.functions.Func1;

final class GetChatroomByPeldavikRoomIdMapper implements Func1<JsonObject, Object> {
    private static final GetChatroomByPeldavikRoomIdMapper INSTANCE = new GetChatroomByPeldavikRoomIdMapper();

    private GetChatroomByPeldavikRoomIdMapper() {}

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
