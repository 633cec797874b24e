/*
 * Writes each incoming User through RealmHelper.saveContact, with the helper captured at creation;
 * call returns nothing.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;

import rx.functions.Action1;

final class SaveContactAction implements Action1<User> {
    private final RealmHelper helper;

    private SaveContactAction(RealmHelper helper) {
        this.helper = helper;
    }

    /**
     * A new instance per call, bound to the given helper.
     */
    public static Action1 create(RealmHelper helper) {
        return new SaveContactAction(helper);
    }

    @Override
    public void call(User user) {
        helper.saveContact(user);
    }
}
