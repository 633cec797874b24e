/*
 * Side-effect step that hands each emitted PeldavikChatRoom to the static
 * PeldavikApi.storeUpdatedRoom, through one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Action1;

final class StoreUpdatedRoomAction implements Action1 {
    private static final StoreUpdatedRoomAction instance = new StoreUpdatedRoomAction();

    private StoreUpdatedRoomAction() {
    }

    /**
     * Returns the one instance built at class load; it holds no fields, so a single instance can
     * serve every stream.
     */
    public static Action1 create() {
        return instance;
    }

    @Override public void call(Object peldavikChatRoom) {
        // Fails with ClassCastException unless the emitted item is a PeldavikChatRoom.
        PeldavikApi.storeUpdatedRoom((PeldavikChatRoom) peldavikChatRoom);
    }
}
