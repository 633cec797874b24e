package com.peldavik.sdk.chat.core.event;

/**
 * Posted on the EventBus when a room's comments up to timestamp were cleared.
 */
public class PeldavikClearCommentsEvent {
    private final long roomId;
    private final long timestamp;

    public PeldavikClearCommentsEvent(long roomId, long timestamp) {
        this.roomId = roomId;
        this.timestamp = timestamp;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
