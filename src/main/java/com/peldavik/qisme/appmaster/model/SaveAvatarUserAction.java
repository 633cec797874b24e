/*
 * An Action1 that hands each emitted User, with the DataManager captured at creation, to
 * DataManager.saveAvatarUser. It returns nothing, so it acts only as a side effect on the stream.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.User;

import rx.functions.Action1;

final class SaveAvatarUserAction implements Action1 {
    private final DataManager dataManager;

    private SaveAvatarUserAction(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public static Action1 create(DataManager dataManager) {
        return new SaveAvatarUserAction(dataManager);
    }

    public void call(Object value) {
        DataManager.saveAvatarUser(this.dataManager, (User) value);
    }
}
