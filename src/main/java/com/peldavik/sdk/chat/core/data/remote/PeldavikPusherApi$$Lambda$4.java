package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * Holds only the comment, no api instance; run hands it to the static handleReceivedComment
 * helper.
 */
final class PeldavikPusherApi$$Lambda$4 implements Runnable {
    private final PeldavikComment arg$1;

    private PeldavikPusherApi$$Lambda$4(PeldavikComment peldavikComment) {
        this.arg$1 = peldavikComment;
    }

    public static Runnable lambdaFactory$(PeldavikComment peldavikComment) {
        return new PeldavikPusherApi$$Lambda$4(peldavikComment);
    }

    public void run() {
        PeldavikPusherApi._lambda$handleReceivedComment$0(this.arg$1);
    }
}
