package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.User;

import rx.functions.Action1;

/**
 * Keeps one DataManager fixed when it is created; as an Action1 it returns nothing to the stream.
 */
final /* synthetic */ class DataManager$$Lambda$9 implements Action1 {
    private final DataManager dataManager;

    private DataManager$$Lambda$9(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public static Action1 lambdaFactory$(DataManager dataManager) {
        return new DataManager$$Lambda$9(dataManager);
    }

    /**
     * Throws ClassCastException unless the upstream emits a User.
     */
    public void call(Object value) {
        DataManager.saveProfileUser(this.dataManager, (User) value);
    }
}
