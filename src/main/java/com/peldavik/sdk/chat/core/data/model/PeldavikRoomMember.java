/*
 * Holds a room member's three text fields and two comment ids as a mutable bean that can pass
 * between Android components as a Parcel. writeToParcel writes the fields in a fixed order, and
 * the protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.peldavik.sdk.chat.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A participant of a room, with how far the participant has received and read its comments.
 */
public class PeldavikRoomMember implements Parcelable {
    private String email;
    private String username;
    private String avatar;
    /**
     * Comment ids are primitive longs, so a member whose ids were never set reports 0 rather than
     * null.
     */
    private long lastDeliveredCommentId;
    private long lastReadCommentId;

    public PeldavikRoomMember() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (email, username, avatar, then the delivered
     * and read longs), since swapping two reads would put values into the wrong fields without any
     * error.
     */
    protected PeldavikRoomMember(Parcel in) {
        email = in.readString();
        username = in.readString();
        avatar = in.readString();
        lastDeliveredCommentId = in.readLong();
        lastReadCommentId = in.readLong();
    }

    public static final Creator<PeldavikRoomMember> CREATOR = new Creator<PeldavikRoomMember>() {
        @Override
        public PeldavikRoomMember createFromParcel(Parcel in) {
            return new PeldavikRoomMember(in);
        }

        @Override
        public PeldavikRoomMember[] newArray(int size) {
            return new PeldavikRoomMember[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getLastDeliveredCommentId() {
        return lastDeliveredCommentId;
    }

    public void setLastDeliveredCommentId(long lastDeliveredCommentId) {
        this.lastDeliveredCommentId = lastDeliveredCommentId;
    }

    public long getLastReadCommentId() {
        return lastReadCommentId;
    }

    public void setLastReadCommentId(long lastReadCommentId) {
        this.lastReadCommentId = lastReadCommentId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeLong(lastDeliveredCommentId);
        dest.writeLong(lastReadCommentId);
    }
}
