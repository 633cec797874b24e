package com.peldavik.qisme.appmaster.util;

import android.support.v4.app.NotificationManagerCompat;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

/**
 * The app-wide handler of chat-room changes that arrive while a room's screen is open. It holds one
 * listener, the screen in front.
 */
public class RealTimeChatroomHandler {
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * Removes the room's message notifications, which are posted with the room id as their id.
     */
    public void clearUnreadNotif(int roomId) {
        NotificationManagerCompat.from(QismeMasterApp.getInstance()).cancel(roomId);
    }

    public interface Listener {
        void onChatroomUpdated(Chatroom chatroom);

        void onChatroomRemoved(Chatroom chatroom, boolean self);
    }
}
