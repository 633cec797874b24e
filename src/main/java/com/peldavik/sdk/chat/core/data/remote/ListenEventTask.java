package com.peldavik.sdk.chat.core.data.remote;

/**
 * Captures the api and a long; run passes both, in that order, to the fetchEvents helper.
 */
final class ListenEventTask implements Runnable {
    private final PeldavikPusherApi pusher;
    private final long startEventId;

    private ListenEventTask(PeldavikPusherApi pusher, long startEventId) {
        this.pusher = pusher;
        this.startEventId = startEventId;
    }

    public static Runnable create(PeldavikPusherApi pusher, long startEventId) {
        return new ListenEventTask(pusher, startEventId);
    }

    public void run() {
        PeldavikPusherApi.fetchEvents(pusher, startEventId);
    }
}
