/*
 * A Func1 that captures one DataManager. It maps each PeldavikChatRoom from upstream through
 * DataManager.findStoredChatroom and emits that result.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

final class FindStoredChatroomMapper implements Func1 {
    private final DataManager dataManager;

    private FindStoredChatroomMapper(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Unlike the stateless mappers, this one allocates per call because it holds a DataManager.
     */
    public static Func1 create(DataManager dataManager) {
        return new FindStoredChatroomMapper(dataManager);
    }

    /**
     * Throws ClassCastException unless the upstream emits a PeldavikChatRoom.
     */
    public Object call(Object value) {
        return DataManager.findStoredChatroom(this.dataManager, (PeldavikChatRoom) value);
    }
}
