package com.peldavik.sdk.chat.core.data.remote;

import java.util.List;

import rx.functions.Action1;

/**
 * Carries the isHardDelete given at creation, so each create call returns a new instance.
 */
final class StoreDeletedCommentsAction implements Action1 {
    private final boolean isHardDelete;

    private StoreDeletedCommentsAction(boolean isHardDelete) {
        this.isHardDelete = isHardDelete;
    }

    public static Action1 create(boolean isHardDelete) {
        return new StoreDeletedCommentsAction(isHardDelete);
    }

    public void call(Object comments) {
        PeldavikApi.storeDeletedComments(isHardDelete, (List) comments);
    }
}
