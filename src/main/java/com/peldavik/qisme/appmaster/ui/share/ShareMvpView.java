package com.peldavik.qisme.appmaster.ui.share;

import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

import io.realm.RealmObject;

/**
 * Screen contract for SharePresenter. The share targets are a mix of Chatroom and User.
 */
public interface ShareMvpView extends MvpView {
    void showShareableObjects(List<RealmObject> shareableObjects);

    void showEmptyShareableObjects();

    void showLoading();

    void dismissLoading();

    void showToast(String message);
}
