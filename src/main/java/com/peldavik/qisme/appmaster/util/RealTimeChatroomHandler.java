package com.peldavik.qisme.appmaster.util;

import android.support.v4.app.NotificationManagerCompat;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.event.PeldavikChatRoomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The app-wide handler of chat-room changes that arrive while a room's screen is open (the chat
 * SDK's room events). It holds one listener, the screen in front.
 */
public class RealTimeChatroomHandler {
    private Listener listener;

    public RealTimeChatroomHandler() {
        EventBus.getDefault().register(this);
    }

    /**
     * The user removed from the room is told so; another change of a room's name or members gives
     * the app server's room as it is now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomEvent(PeldavikChatRoomEvent event) {
        if (listener == null || event.getEvent() == PeldavikChatRoomEvent.Event.TYPING
                || event.getEvent() == PeldavikChatRoomEvent.Event.DELIVERED
                || event.getEvent() == PeldavikChatRoomEvent.Event.READ) {
            return;
        }
        if (event.getEvent() == PeldavikChatRoomEvent.Event.MEMBER_REMOVED
                && event.getUser().equalsIgnoreCase(Peldavik.getPeldavikAccount().getEmail())) {
            Chatroom chatroom = RealmHelper.getInstance().getChatroomByPeldavikId(String.valueOf(event.getRoomId()));
            if (chatroom == null) {
                chatroom = new Chatroom();
                chatroom.setPeldavikRoomId(String.valueOf(event.getRoomId()));
            }
            listener.onChatroomRemoved(chatroom, false);
        } else {
            QismeMasterApp.getInstance().getDataManager().getChatroomByPeldavikRoomId(event.getRoomId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(chatroom -> {
                        if (listener != null) {
                            listener.onChatroomUpdated(chatroom);
                        }
                    }, Timber::e);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * Removes the room's message notification, which is posted with the tag "chat_comment" and the
     * room id as its id.
     */
    public void clearUnreadNotif(int roomId) {
        NotificationManagerCompat.from(QismeMasterApp.getInstance()).cancel("chat_comment", roomId);
    }

    public interface Listener {
        void onChatroomUpdated(Chatroom chatroom);

        void onChatroomRemoved(Chatroom chatroom, boolean self);
    }
}
