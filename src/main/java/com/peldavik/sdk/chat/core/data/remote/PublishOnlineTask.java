package com.peldavik.sdk.chat.core.data.remote;

/**
 * Captures only the api; each run calls the publishOnline helper with it.
 */
final class PublishOnlineTask implements Runnable {
    private final PeldavikPusherApi pusher;

    private PublishOnlineTask(PeldavikPusherApi pusher) {
        this.pusher = pusher;
    }

    public static Runnable create(PeldavikPusherApi pusher) {
        return new PublishOnlineTask(pusher);
    }

    public void run() {
        PeldavikPusherApi.publishOnline(pusher);
    }
}
