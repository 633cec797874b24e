package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.util.PeldavikErrorLogger;

import rx.functions.Action1;

/**
 * Captures nothing, so one shared instance is reused.
 */
final class SetUserDeliveryErrorAction implements Action1 {
    private static final SetUserDeliveryErrorAction instance = new SetUserDeliveryErrorAction();

    private SetUserDeliveryErrorAction() {
    }

    public static Action1 create() {
        return instance;
    }

    /**
     * A value that is not a Throwable fails with ClassCastException before logging.
     */
    public void call(Object throwable) {
        PeldavikErrorLogger.print((Throwable) throwable);
    }
}
