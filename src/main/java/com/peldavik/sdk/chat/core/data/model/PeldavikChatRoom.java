/*
 * Carries a room's id, unique id, name, avatar, group flag, members, last comment and unread
 * count, and passes it between components as a Parcelable. The parcel carries the members and the
 * last comment in full, so a room parcels only when its last comment does.
 */
package com.peldavik.sdk.chat.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one or group room. Two rooms are equal when their ids are.
 */
public class PeldavikChatRoom implements Parcelable {
    private long id;
    private String uniqueId;
    private String name;
    private String avatarUrl;
    private boolean group;
    /**
     * Never null by default; the data store treats an empty list as members unknown and keeps the
     * stored ones.
     */
    private List<PeldavikRoomMember> member = new ArrayList<>();
    private PeldavikComment lastComment;
    private int unreadCount;

    public PeldavikChatRoom() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so the two must change together.
     */
    protected PeldavikChatRoom(Parcel in) {
        id = in.readLong();
        uniqueId = in.readString();
        name = in.readString();
        avatarUrl = in.readString();
        group = in.readByte() != 0;
        // Fills the list that the field initializer has already created.
        in.readTypedList(member, PeldavikRoomMember.CREATOR);
        // A null last comment written by writeParcelable reads back as null.
        lastComment = in.readParcelable(PeldavikComment.class.getClassLoader());
        unreadCount = in.readInt();
    }

    public static final Creator<PeldavikChatRoom> CREATOR = new Creator<PeldavikChatRoom>() {
        @Override
        public PeldavikChatRoom createFromParcel(Parcel in) {
            return new PeldavikChatRoom(in);
        }

        @Override
        public PeldavikChatRoom[] newArray(int size) {
            return new PeldavikChatRoom[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public List<PeldavikRoomMember> getMember() {
        return member;
    }

    public void setMember(List<PeldavikRoomMember> member) {
        this.member = member;
    }

    public PeldavikComment getLastComment() {
        return lastComment;
    }

    public void setLastComment(PeldavikComment lastComment) {
        this.lastComment = lastComment;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so a room with a changed name or members still equals its older
        // copy, for example in a list's indexOf.
        return o instanceof PeldavikChatRoom && ((PeldavikChatRoom) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does: id 5 gives 5, and id
        // 4294967297 gives 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uniqueId);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeByte((byte) (group ? 1 : 0));
        dest.writeTypedList(member);
        dest.writeParcelable(lastComment, flags);
        dest.writeInt(unreadCount);
    }
}
