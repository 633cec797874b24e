/*
 * Queued by connect on the pusher's single thread once the client is set; run calls listenComment
 * on the captured pusher.
 */
package com.peldavik.sdk.chat.core.data.remote;

final class ListenCommentTask implements Runnable {
    private final PeldavikPusherApi pusher;

    private ListenCommentTask(PeldavikPusherApi pusher) {
        this.pusher = pusher;
    }

    public static Runnable create(PeldavikPusherApi pusher) {
        return new ListenCommentTask(pusher);
    }

    public void run() {
        pusher.listenComment();
    }
}
