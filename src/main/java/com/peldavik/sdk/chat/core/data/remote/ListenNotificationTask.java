/*
 * Queued by connect on the pusher's single thread after the client is set; run calls
 * listenNotification on the captured pusher.
 */
package com.peldavik.sdk.chat.core.data.remote;

final class ListenNotificationTask implements Runnable {
    private final PeldavikPusherApi pusher;

    private ListenNotificationTask(PeldavikPusherApi pusher) {
        this.pusher = pusher;
    }

    public static Runnable create(PeldavikPusherApi pusher) {
        return new ListenNotificationTask(pusher);
    }

    public void run() {
        pusher.listenNotification();
    }
}
