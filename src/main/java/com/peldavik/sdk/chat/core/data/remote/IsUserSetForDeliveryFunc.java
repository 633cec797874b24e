/*
 * Second filter in setUserDelivery: ignores the room and answers whether a user is still set, so
 * marks stop after sign-out.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

final class IsUserSetForDeliveryFunc implements Func1 {
    private static final IsUserSetForDeliveryFunc instance = new IsUserSetForDeliveryFunc();

    private IsUserSetForDeliveryFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    /**
     * Input must be a PeldavikChatRoom; other types throw ClassCastException.
     */
    public Object call(Object room) {
        // Only Peldavik.hasSetupUser decides; the room serves just the cast.
        return PeldavikPusherApi.isUserSetForDelivery((PeldavikChatRoom) room);
    }
}
