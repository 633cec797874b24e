/*
 * Declares the callbacks a chat-list screen offers: replace its whole room list, update or remove
 * a single room, show a toast, and show or hide a loading indicator.
 */
package com.peldavik.qisme.appmaster.ui.main.chat;

import com.peldavik.qisme.appmaster.ui.base.MvpView;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import java.util.List;

public interface ChatsMvpView extends MvpView {
    void showChatrooms(List<PeldavikChatRoom> chatRooms);

    void showToast(String message);

    void showLoading();

    void dismissLoading();

    void updateChatroom(PeldavikChatRoom peldavikChatRoom);

    void removeChatroom(PeldavikChatRoom peldavikChatRoom);
}
