package com.peldavik.qisme.appmaster.model;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a list into one emission per element; an empty list completes without emitting.
 */
final /* synthetic */ class DataManager$$Lambda$66 implements Func1 {
    private static final DataManager$$Lambda$66 instance = new DataManager$$Lambda$66();

    private DataManager$$Lambda$66() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object value) {
        return Observable.from((List) value);
    }
}
