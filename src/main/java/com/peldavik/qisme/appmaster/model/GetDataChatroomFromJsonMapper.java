/*
 * Maps each JSON response through DataUtil.getDataChatroom; same body as GetDataChatroomMapper and
 * GetChatroomByPeldavikRoomIdMapper, so results match for equal input.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.util.DataUtil;

import rx.functions.Func1;

final class GetDataChatroomFromJsonMapper implements Func1<JsonObject, Object> {
    private static final GetDataChatroomFromJsonMapper INSTANCE = new GetDataChatroomFromJsonMapper();

    private GetDataChatroomFromJsonMapper() {}

    /**
     * Stateless, so the one shared instance is returned.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(JsonObject json) {
        return DataUtil.getDataChatroom(json);
    }
}
