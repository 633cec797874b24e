/*
 * Callbacks for the group detail screen: loading, error messages, an updated room, a successful
 * leave, and a dialog shown for a given room.
 */
package com.peldavik.qisme.appmaster.ui.groupdetail;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

public interface GroupDetailMvpView extends MvpView {
    void showLoading();

    void dismissLoading();

    void showToast(String message);

    void onGroupUpdated(Chatroom chatroom);

    void successLeaveGroup();

    void showDialogRemoved(Chatroom chatroom);
}
