package com.peldavik.qisme.appmaster.ui.main.chat;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.Conversation;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the chat list: DataManager gives the stored conversations, then the server's page of them
 * (stored, and loaded into the SDK data store); each is shown as its SDK room.
 */
public class ChatsPresenter extends BasePresenter<ChatsMvpView> {

    private final DataManager dataManager;

    public ChatsPresenter() {
        dataManager = QismeMasterApp.getInstance().getDataManager();
    }

    public void getChatrooms(int page) {
        checkViewAttached();
        getMvpView().showLoading();
        dataManager.getChatrooms(page)
                .map(Conversation::getChatroomList)
                .map(this::toPeldavikChatRooms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rooms -> {
                    if (isViewAttached()) {
                        getMvpView().showChatrooms(rooms);
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().dismissLoading();
                        getMvpView().showToast(throwable.getMessage());
                    }
                }, () -> {
                    if (isViewAttached()) {
                        getMvpView().dismissLoading();
                    }
                });
    }

    /**
     * Each server room is shown as its SDK room, fetched when the data store lacks it, with the
     * unread count the server gave (DataManager has zeroed it for rooms opened here since).
     */
    private List<PeldavikChatRoom> toPeldavikChatRooms(List<Chatroom> chatrooms) {
        List<PeldavikChatRoom> rooms = new ArrayList<>();
        for (Chatroom chatroom : chatrooms) {
            if (chatroom == null) continue;
            long roomId = Long.parseLong(chatroom.getPeldavikRoomId());
            PeldavikChatRoom room = Peldavik.getDataStore().getChatRoom(roomId);
            if (room == null) {
                try {
                    room = PeldavikApi.getInstance().getChatRoom(roomId).toBlocking().first();
                } catch (RuntimeException e) {
                    continue;
                }
                Peldavik.getDataStore().addOrUpdate(room);
            }
            room.setUnreadCount(chatroom.getUnreadCount());
            rooms.add(room);
        }
        return rooms;
    }
}
