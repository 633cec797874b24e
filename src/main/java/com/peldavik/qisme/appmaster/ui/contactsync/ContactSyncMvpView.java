package com.peldavik.qisme.appmaster.ui.contactsync;

import com.peldavik.qisme.appmaster.ui.base.MvpView;

/**
 * Screen contract for ContactSyncPresenter. syncContacts is called once the chatrooms are synced,
 * and the screen then routes to the main or the profile screen.
 */
public interface ContactSyncMvpView extends MvpView {
    void syncContacts();

    void showError();

    void startMainActivity();

    void startProfileActivity();
}
