/*
 * Screen callbacks the contact-add presenter calls: showing one contact or not-found, toasts, a
 * general and a search loading indicator, suggestion and all-field user lists, and opening the
 * main activity.
 */
package com.peldavik.qisme.appmaster.ui.contactadd;

import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.pojo.Users;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

public interface ContactAddMvpView extends MvpView {
    void showContact(User user);

    void showToast(String message);

    void showLoading();

    void showSearchLoading();

    void hideSearchLoading();

    void dismissLoading();

    void showAddSuggestion(User user);

    void startMainActivity();

    void showContactNotFound();

    void showContactSuggestion(Users users);

    void showContactAllField(Users users);
}
