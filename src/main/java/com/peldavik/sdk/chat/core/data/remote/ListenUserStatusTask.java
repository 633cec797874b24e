package com.peldavik.sdk.chat.core.data.remote;

/**
 * Captures the api and a user string; every run passes the same pair to the subscribeUserStatus
 * helper.
 */
final class ListenUserStatusTask implements Runnable {
    private final PeldavikPusherApi pusher;
    private final String user;

    private ListenUserStatusTask(PeldavikPusherApi pusher, String user) {
        this.pusher = pusher;
        this.user = user;
    }

    public static Runnable create(PeldavikPusherApi pusher, String user) {
        return new ListenUserStatusTask(pusher, user);
    }

    public void run() {
        PeldavikPusherApi.subscribeUserStatus(pusher, user);
    }
}
