/*
 * Callbacks for the message info screen: per-member read and delivered states with remaining
 * counts, plus loading and error feedback.
 */
package com.peldavik.qisme.appmaster.ui.messageinfo;

import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

public interface MessageInfoMvpView extends MvpView {
    void showUserStates(List<UserStateViewModel> userStates, int readRemaining, int deliveredRemaining);

    void showLoading();

    void dismissLoading();

    void showToast(String message);
}
