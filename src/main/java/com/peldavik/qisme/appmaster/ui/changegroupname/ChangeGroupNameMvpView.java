/*
 * Callbacks a presenter uses to show the updated Chatroom, a loading state and toast messages on
 * the group-name screen.
 */
package com.peldavik.qisme.appmaster.ui.changegroupname;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

public interface ChangeGroupNameMvpView extends MvpView {
    void onRoomUpdated(Chatroom chatroom);

    void showLoading();

    void dismissLoading();

    void showToast(String message);
}
