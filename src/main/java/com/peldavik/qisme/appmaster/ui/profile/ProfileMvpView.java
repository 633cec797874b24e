/*
 * Callbacks ProfilePresenter uses to drive ProfileActivity. They cover the avatar URL, one setter
 * for each profile field, a loading dialog, toasts, and the two screens that can follow this one.
 */
package com.peldavik.qisme.appmaster.ui.profile;

import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

public interface ProfileMvpView extends MvpView {
    void loadAvatar(String url);

    void showDescription(User user);

    void showName(String name);

    void showEmail(String email);

    void showGender(String gender);

    void showDateOfBirth(String dateOfBirth);

    void showStatus(String status);

    void showRole(String role);

    void showLoading();

    void dismissLoading();

    void showToast(String message);

    void startContactSyncActivity();

    void startMainActivity();
}
