package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Stateless, so create always hands back the same instance; input must be a JsonElement.
 */
final class EventsToObservableFunc implements Func1 {
    private static final EventsToObservableFunc instance = new EventsToObservableFunc();

    private EventsToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object response) {
        return PeldavikApi.eventsToObservable((JsonElement) response);
    }
}
