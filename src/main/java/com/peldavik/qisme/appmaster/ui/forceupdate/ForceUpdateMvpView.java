/*
 * Callbacks for the force-update screen: go on to sign-in, or show an error message.
 */
package com.peldavik.qisme.appmaster.ui.forceupdate;

import com.peldavik.qisme.appmaster.ui.base.MvpView;

public interface ForceUpdateMvpView extends MvpView {
    void startSignInActivity();

    void showToast(String message);
}
