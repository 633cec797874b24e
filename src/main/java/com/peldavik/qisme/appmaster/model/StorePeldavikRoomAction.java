/*
 * A Func1-free Action1 with no state, shared as one instance. It casts each emitted value to
 * PeldavikChatRoom and passes it to DataManager.storePeldavikRoom.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Action1;

final class StorePeldavikRoomAction implements Action1 {
    private static final StorePeldavikRoomAction instance = new StorePeldavikRoomAction();

    private StorePeldavikRoomAction() {
    }

    public static Action1 create() {
        return instance;
    }

    public void call(Object value) {
        DataManager.storePeldavikRoom((PeldavikChatRoom) value);
    }
}
