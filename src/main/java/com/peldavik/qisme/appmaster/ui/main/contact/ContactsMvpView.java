/*
 * Callbacks for the contacts screen: a list of users, an empty state, loading feedback and error
 * messages.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

public interface ContactsMvpView extends MvpView {
    void showContacts(List<User> users);

    void showEmptyContact();

    void showLoading();

    void dismissLoading();

    void showToast(String message);
}
