/*
 * Callbacks through which the main presenter opens sign-in, opens the forced-update screen, or
 * shows an announcement.
 */
package com.peldavik.qisme.appmaster.ui.main;

import com.peldavik.qisme.appmaster.model.pojo.Announcement;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

public interface MainMvpView extends MvpView {
    void startSignInActivity();

    void startForceUpdateActivity();

    void showAnnouncement(Announcement announcement);
}
