package com.peldavik.qisme.appmaster.ui.contactsearch;

import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

/**
 * Screen contract for ContactSearchPresenter: one user looked up by phone or email, then added.
 */
public interface ContactSearchMvpView extends MvpView {
    void showLoading();

    void dismissLoading();

    void showContact(User user);

    void showContactNotFound();

    void showToast(String text);

    void startMainActivity();
}
