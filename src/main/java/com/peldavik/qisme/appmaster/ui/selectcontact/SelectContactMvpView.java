/*
 * Callbacks the select-contact presenter uses to push contacts, loading state, messages and the
 * empty state to its screen.
 */
package com.peldavik.qisme.appmaster.ui.selectcontact;

import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

public interface SelectContactMvpView extends MvpView {
    void showContacts(List<User> contacts);

    void showLoading();

    void dismissLoading();

    void showToast(String text);

    void showEmptyContact();
}
