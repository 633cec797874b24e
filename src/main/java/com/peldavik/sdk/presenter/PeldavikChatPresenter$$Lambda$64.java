package com.peldavik.sdk.presenter;

import java.util.List;

/**
 * Runnable for forwarding. The index is copied as a primitive when it is built, so later changes
 * do not affect it, but the list reference is shared.
 */
final class PeldavikChatPresenter$$Lambda$64 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final List arg$2;
    private final int arg$3;

    private PeldavikChatPresenter$$Lambda$64(PeldavikChatPresenter peldavikChatPresenter, List list, int index) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = list;
        this.arg$3 = index;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, List list, int index) {
        return new PeldavikChatPresenter$$Lambda$64(peldavikChatPresenter, list, index);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$forward$59(this.arg$1, this.arg$2, this.arg$3);
    }
}
