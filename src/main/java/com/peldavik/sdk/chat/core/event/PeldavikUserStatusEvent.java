package com.peldavik.sdk.chat.core.event;

import java.util.Date;

/**
 * Posted on the EventBus when a user that PeldavikPusherApi.listenUserStatus listens to goes
 * online or offline; lastSeen is when the user was last known online.
 */
public class PeldavikUserStatusEvent {
    private final String user;
    private final boolean online;
    private final Date lastSeen;

    public PeldavikUserStatusEvent(String user, boolean online, Date lastSeen) {
        this.user = user;
        this.online = online;
        this.lastSeen = lastSeen;
    }

    /**
     * The user's email.
     */
    public String getUser() {
        return user;
    }

    public boolean isOnline() {
        return online;
    }

    public Date getLastSeen() {
        return lastSeen;
    }
}
