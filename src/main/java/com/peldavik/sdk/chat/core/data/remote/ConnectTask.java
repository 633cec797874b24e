/*
 * Runnable that calls connect on the PeldavikPusherApi it was made with; create builds a new task
 * on each call, each bound to its own pusher.
 */
package com.peldavik.sdk.chat.core.data.remote;

final class ConnectTask implements Runnable {
    private final PeldavikPusherApi pusher;

    private ConnectTask(PeldavikPusherApi pusher) {
        this.pusher = pusher;
    }

    public static Runnable create(PeldavikPusherApi pusher) {
        return new ConnectTask(pusher);
    }

    public void run() {
        pusher.connect();
    }
}
