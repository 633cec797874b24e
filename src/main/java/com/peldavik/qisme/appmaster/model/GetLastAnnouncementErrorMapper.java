/*
 * A Func1 with no state, shared as one instance. It casts its input to Throwable and returns the
 * value DataManager.announcementOnError produces for that error.
 */
package com.peldavik.qisme.appmaster.model;

import rx.functions.Func1;

final class GetLastAnnouncementErrorMapper implements Func1 {
    private static final GetLastAnnouncementErrorMapper instance = new GetLastAnnouncementErrorMapper();

    private GetLastAnnouncementErrorMapper() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.announcementOnError((Throwable) value);
    }
}
