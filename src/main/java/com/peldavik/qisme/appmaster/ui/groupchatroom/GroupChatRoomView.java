/*
 * Screen callbacks that GroupChatRoomPresenter drives: group details, a refreshed SDK room, the
 * mention dialog, contact profile, call setup, starting a chat and error toasts. The presenter
 * shown here calls neither showLoading nor dismissLoading.
 */
package com.peldavik.qisme.appmaster.ui.groupchatroom;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;

public interface GroupChatRoomView extends MvpView {

    void showGroupDetail(Chatroom chatroom);

    void refreshChatRoom(PeldavikChatRoom peldavikChatRoom);

    void showMentionDialog(PeldavikRoomMember peldavikRoomMember);

    void showLoading();

    void showContact(User user);

    void dismissLoading();

    void showToast(String message);

    void showContactForCall(User contact, boolean isVideo);

    void startChatWith(User contact);
}
