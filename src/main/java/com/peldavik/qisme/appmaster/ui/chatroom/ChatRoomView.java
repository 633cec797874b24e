/*
 * Callbacks the chat room screen offers: showing a found contact, either plain or for a call,
 * showing toasts, starting voice or video calls, confirming a cleared chat and reporting a removed
 * room.
 */
package com.peldavik.qisme.appmaster.ui.chatroom;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

public interface ChatRoomView extends MvpView {
    void showContact(User user);
    void showContactForCall(User user, boolean isVideo);
    void showToast(String message);
    void voiceCall(User user);
    void videoCall(User user);
    void onChatCleared();

    void showDialogRemoved(Chatroom chatroom);
}
