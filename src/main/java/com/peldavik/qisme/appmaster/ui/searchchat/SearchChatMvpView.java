package com.peldavik.qisme.appmaster.ui.searchchat;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

/**
 * Screen contract for SearchChatPresenter. Found messages arrive as Chatroom rows flagged as
 * messages.
 */
public interface SearchChatMvpView extends MvpView {
    void showChats(List<Chatroom> chatroomList);

    void showComments(List<Chatroom> commentList);

    void showEmptyChat();

    void showLoading();

    void dismissLoading();

    void showToast(String message);
}
