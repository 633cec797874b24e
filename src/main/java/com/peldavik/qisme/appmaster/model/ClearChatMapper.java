/*
 * A Func1 that passes the value emitted when a chat is cleared, with the captured DataManager and
 * room id, to DataManager.refetchRoomAfterClearChat and emits its result.
 */
package com.peldavik.qisme.appmaster.model;

import rx.functions.Func1;

final class ClearChatMapper implements Func1 {
    private final DataManager dataManager;
    private final long roomId;

    private ClearChatMapper(DataManager dataManager, long roomId) {
        this.dataManager = dataManager;
        this.roomId = roomId;
    }

    public static Func1 create(DataManager dataManager, long roomId) {
        return new ClearChatMapper(dataManager, roomId);
    }

    public Object call(Object value) {
        // A cast to Void succeeds only for null, so any non-null input throws ClassCastException.
        return DataManager.refetchRoomAfterClearChat(this.dataManager, this.roomId, (Void) value);
    }
}
