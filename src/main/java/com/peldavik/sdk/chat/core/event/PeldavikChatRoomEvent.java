package com.peldavik.sdk.chat.core.event;

import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;

/**
 * Posted on the EventBus for a room that PeldavikPusherApi.listenRoom listens to: a member typing,
 * a member's delivered or read mark, or a change of the room's name or members.
 */
public class PeldavikChatRoomEvent {
    public enum Event {
        TYPING, DELIVERED, READ, NAME_CHANGED, MEMBER_ADDED, MEMBER_REMOVED
    }

    private final long roomId;
    private final Event event;
    private final String user;
    private final boolean typing;
    private final long commentId;
    private final String name;
    private final PeldavikRoomMember member;

    /**
     * @param user      the email of the member who types, received or read, or who was added or removed
     * @param typing    for TYPING: whether the member types or stopped
     * @param commentId for DELIVERED and READ: the member's mark, the last comment received or read
     * @param name      for NAME_CHANGED: the room's new name
     * @param member    for MEMBER_ADDED and MEMBER_REMOVED: that member
     */
    public PeldavikChatRoomEvent(long roomId, Event event, String user, boolean typing, long commentId, String name,
                                 PeldavikRoomMember member) {
        this.roomId = roomId;
        this.event = event;
        this.user = user;
        this.typing = typing;
        this.commentId = commentId;
        this.name = name;
        this.member = member;
    }

    public long getRoomId() {
        return roomId;
    }

    public Event getEvent() {
        return event;
    }

    public String getUser() {
        return user;
    }

    public boolean isTyping() {
        return typing;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getName() {
        return name;
    }

    public PeldavikRoomMember getMember() {
        return member;
    }
}
