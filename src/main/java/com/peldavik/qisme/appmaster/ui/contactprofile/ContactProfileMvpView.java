/*
 * Lists the display callbacks for a contact profile, one per profile field plus the avatar.
 */
package com.peldavik.qisme.appmaster.ui.contactprofile;

import com.peldavik.qisme.appmaster.ui.base.MvpView;

public interface ContactProfileMvpView extends MvpView {
    void loadAvatar(String photoUrl);

    void showName(String name);

    void showPhoneNumber(String phoneNumber);

    void showStatus(String status);

    void showGender(String gender);

    void showAge(int age);

    void showEmail(String email);

    void showPosition(String role);
}
