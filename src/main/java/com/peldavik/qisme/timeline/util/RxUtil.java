/*
 * Unsubscribes a subscription unless it is null or already unsubscribed, so callers need no
 * checks.
 */
package com.peldavik.qisme.timeline.util;

import rx.Subscription;

public class RxUtil {

    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
