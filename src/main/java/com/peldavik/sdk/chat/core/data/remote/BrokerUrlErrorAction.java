/*
 * Error callback for an Rx subscription that hands the received Throwable to
 * PeldavikErrorLogger.print; create returns one shared, stateless instance, since nothing is kept
 * between calls.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.util.PeldavikErrorLogger;

import rx.functions.Action1;

final class BrokerUrlErrorAction implements Action1 {
    private static final BrokerUrlErrorAction instance = new BrokerUrlErrorAction();

    private BrokerUrlErrorAction() {
    }

    public static Action1 create() {
        return instance;
    }

    public void call(Object throwable) {
        PeldavikErrorLogger.print((Throwable) throwable);
    }
}
