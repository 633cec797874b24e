/*
 * Sends each incoming List to RealmHelper.updateContacts through the helper captured at creation;
 * the List is raw, so element types are not checked here.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.local.RealmHelper;

import java.util.List;

import rx.functions.Action1;

final class UpdateContactsAction implements Action1<List> {
    private final RealmHelper helper;

    private UpdateContactsAction(RealmHelper helper) {
        this.helper = helper;
    }

    /**
     * A new instance per helper.
     */
    public static Action1 create(RealmHelper helper) {
        return new UpdateContactsAction(helper);
    }

    @Override
    public void call(List contacts) {
        helper.updateContacts(contacts);
    }
}
