package com.peldavik.qisme.appmaster.ui.forward;

import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

import io.realm.RealmObject;

/**
 * Screen contract for ForwardPresenter. The forward targets are a mix of Chatroom and User.
 */
public interface ForwardMvpView extends MvpView {
    void showForwardableObjects(List<RealmObject> forwardableObjects);

    void showEmptyForwardableObjects();

    void showLoading();

    void dismissLoading();

    void showToast(String message);
}
