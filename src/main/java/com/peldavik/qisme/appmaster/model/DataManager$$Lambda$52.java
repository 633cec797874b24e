package com.peldavik.qisme.appmaster.model;

import rx.functions.Func1;

final /* synthetic */ class DataManager$$Lambda$52 implements Func1 {
    private static final DataManager$$Lambda$52 instance = new DataManager$$Lambda$52();

    private DataManager$$Lambda$52() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    /**
     * Takes the Throwable itself rather than a JsonObject; any other type throws
     * ClassCastException.
     */
    public Object call(Object value) {
        return DataManager.announcementOnError((Throwable) value);
    }
}
