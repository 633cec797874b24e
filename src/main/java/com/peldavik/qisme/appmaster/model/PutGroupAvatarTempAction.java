/*
 * Stores each incoming String through PreferencesHelper.putGroupAvatarTemp; call returns nothing,
 * so its only effect is that write.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;

import rx.functions.Action1;

final class PutGroupAvatarTempAction implements Action1<String> {
    private final PreferencesHelper helper;

    private PutGroupAvatarTempAction(PreferencesHelper helper) {
        this.helper = helper;
    }

    /**
     * Each instance keeps the helper passed here and writes through it on every call.
     */
    public static Action1 create(PreferencesHelper helper) {
        return new PutGroupAvatarTempAction(helper);
    }

    @Override
    public void call(String avatarUrl) {
        helper.putGroupAvatarTemp(avatarUrl);
    }
}
