/*
 * Rx action that passes each result to PeldavikPusherApi.onDeliveryStatusSent; the cast to Void
 * lets only null through, since Void has no instances.
 */
package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Action1;

final class DeliveryStatusSentAction implements Action1 {
    private static final DeliveryStatusSentAction instance = new DeliveryStatusSentAction();

    private DeliveryStatusSentAction() {
    }

    public static Action1 create() {
        return instance;
    }

    public void call(Object result) {
        PeldavikPusherApi.onDeliveryStatusSent((Void) result);
    }
}
