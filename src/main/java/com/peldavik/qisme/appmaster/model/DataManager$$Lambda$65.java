package com.peldavik.qisme.appmaster.model;

import java.util.List;

import rx.functions.Func1;

/**
 * Stateless and shared; the raw List cast does not check element types.
 */
final /* synthetic */ class DataManager$$Lambda$65 implements Func1 {
    private static final DataManager$$Lambda$65 instance = new DataManager$$Lambda$65();

    private DataManager$$Lambda$65() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return DataManager.fetchPeldavikRooms((List) value);
    }
}
