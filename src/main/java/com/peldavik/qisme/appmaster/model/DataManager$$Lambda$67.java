package com.peldavik.qisme.appmaster.model;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Action1;

/**
 * Stateless and shared; as an Action1 it returns nothing to the stream.
 */
final /* synthetic */ class DataManager$$Lambda$67 implements Action1 {
    private static final DataManager$$Lambda$67 instance = new DataManager$$Lambda$67();

    private DataManager$$Lambda$67() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object value) {
        DataManager.storePeldavikRoom((PeldavikChatRoom) value);
    }
}
