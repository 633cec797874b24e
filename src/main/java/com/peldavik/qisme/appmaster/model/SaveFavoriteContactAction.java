/*
 * Writes each incoming User through RealmHelper.saveContact, the same method SaveContactAction
 * calls.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;

import rx.functions.Action1;

final class SaveFavoriteContactAction implements Action1<User> {
    private final RealmHelper helper;

    private SaveFavoriteContactAction(RealmHelper helper) {
        this.helper = helper;
    }

    public static Action1 create(RealmHelper helper) {
        return new SaveFavoriteContactAction(helper);
    }

    @Override
    public void call(User user) {
        // No separate favorite method is called, so a User is stored here exactly as
        // SaveContactAction stores it.
        helper.saveContact(user);
    }
}
