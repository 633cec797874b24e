package com.peldavik.qisme.appmaster.util;

import rx.Subscription;

public class RxUtil {

    /**
     * Unsubscribes a subscription that may be null or already finished.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
