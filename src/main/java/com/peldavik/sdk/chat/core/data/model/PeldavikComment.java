/*
 * Holds one chat message with its server id, room, device-made unique id, sender, time, type,
 * payloads and delivery state, and passes it between components as a Parcelable. generateMessage
 * builds an outgoing text comment from the signed-in account. The data store and the parcel both
 * keep the type as the enum name and the extras as JSON text. progress and downloading are screen
 * state that neither keeps.
 */
package com.peldavik.sdk.chat.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldavik.sdk.Peldavik;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.UUID;

/**
 * A message in a room. The unique id is made by the sending device and stays when the server
 * assigns the id, so a sent comment replaces its pending copy. extraPayload is the server's payload
 * as JSON text ("null" when it has none); extras is never null. A file comment's message is its
 * attachment's URL once uploaded, the local path before.
 */
public class PeldavikComment implements Parcelable {
    /**
     * Delivery states, ordered from sending to read. The state field defaults to 0, which matches
     * none of these constants.
     */
    public static final int STATE_FAILED = -1;
    public static final int STATE_SENDING = 1;
    public static final int STATE_SENT = 2;
    public static final int STATE_DELIVERED = 3;
    public static final int STATE_READ = 4;

    /**
     * The kinds of comment, with the type names the server uses.
     */
    public enum Type {
        TEXT("text"), FILE("file_attachment"), SYSTEM_EVENT("system_event"), CUSTOM("custom");

        private final String rawType;

        Type(String rawType) {
            this.rawType = rawType;
        }

        public String getRawType() {
            return rawType;
        }

        /**
         * Maps the server's type name to a Type; an unknown or null name gives TEXT, so "image"
         * becomes TEXT.
         */
        public static Type fromRawType(String rawType) {
            for (Type type : values()) {
                if (type.rawType.equals(rawType)) {
                    return type;
                }
            }
            return TEXT;
        }
    }

    private long id;
    private long roomId;
    private String uniqueId;
    private String message;
    private String sender;
    private String senderEmail;
    private Date time;
    /**
     * Defaults to TEXT, so a comment built without setType is stored and parceled as TEXT.
     */
    private Type type = Type.TEXT;
    private String extraPayload;
    /**
     * Starts as an empty object, so the toString calls in the store and the parcel work on a fresh
     * comment.
     */
    private JSONObject extras = new JSONObject();
    private int state;
    /** Percent of the attachment sent or downloaded; not kept. */
    private int progress;
    /**
     * Like progress, not written to the parcel, so an unparceled copy reads false.
     */
    private boolean downloading;

    public PeldavikComment() {
    }

    /**
     * A text comment from the signed-in user, not yet sent.
     */
    public static PeldavikComment generateMessage(long roomId, String message) {
        // Requires a signed-in account; with none, account is null and reading its username
        // throws.
        PeldavikAccount account = Peldavik.getPeldavikAccount();
        PeldavikComment comment = new PeldavikComment();
        comment.roomId = roomId;
        // The "android_" prefix and a random UUID form the key under which the store keeps this
        // comment until the sent copy replaces it.
        comment.uniqueId = "android_" + UUID.randomUUID();
        comment.message = message;
        comment.sender = account.getUsername();
        comment.senderEmail = account.getEmail();
        // Takes the device's current time, which usually makes it its room's newest stored comment
        // and therefore the room's last comment.
        comment.time = new Date();
        // id stays 0 until the comment is replaced by a copy with a server id.
        comment.state = STATE_SENDING;
        return comment;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change in one needs the
     * same change in the other.
     */
    protected PeldavikComment(Parcel in) {
        id = in.readLong();
        roomId = in.readLong();
        uniqueId = in.readString();
        message = in.readString();
        sender = in.readString();
        senderEmail = in.readString();
        time = new Date(in.readLong());
        // The type comes back by enum name, matching type.name() in writeToParcel.
        type = Type.valueOf(in.readString());
        extraPayload = in.readString();
        // Extras that do not parse fall back to an empty object.
        try {
            extras = new JSONObject(in.readString());
        } catch (JSONException e) {
            extras = new JSONObject();
        }
        state = in.readInt();
    }

    public static final Creator<PeldavikComment> CREATOR = new Creator<PeldavikComment>() {
        @Override
        public PeldavikComment createFromParcel(Parcel in) {
            return new PeldavikComment(in);
        }

        @Override
        public PeldavikComment[] newArray(int size) {
            return new PeldavikComment[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getExtraPayload() {
        return extraPayload;
    }

    public void setExtraPayload(String extraPayload) {
        this.extraPayload = extraPayload;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(roomId);
        dest.writeString(uniqueId);
        dest.writeString(message);
        dest.writeString(sender);
        dest.writeString(senderEmail);
        // time must be set, because a null time throws here.
        dest.writeLong(time.getTime());
        dest.writeString(type.name());
        dest.writeString(extraPayload);
        // Extras travel as JSON text and are parsed again on the reading side.
        dest.writeString(extras.toString());
        dest.writeInt(state);
    }
}
