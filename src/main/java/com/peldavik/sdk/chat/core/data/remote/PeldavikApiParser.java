/*
 * Maps the chat server's JSON, read with Gson, into account, room, member and comment models. Each
 * entry point unwraps the top-level object through results() and passes sub-objects to the
 * per-model parsers. Rooms also parse their participants and embedded last comment. Comments take
 * their room id either from the caller or from their own room_id. Required fields are read
 * directly and throw when absent, while optional text goes through string().
 */
package com.peldavik.sdk.chat.core.data.remote;

import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns the chat server's JSON into models. Answers hold their data under "results".
 */
public final class PeldavikApiParser {
    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private PeldavikApiParser() {
    }

    static String parseNonce(JsonElement response) {
        // A missing nonce makes get return null and the call throw, rather than yielding null.
        return results(response).get("nonce").getAsString();
    }

    /**
     * The account under results.user.
     */
    static PeldavikAccount parsePeldavikAccount(JsonElement response) {
        return parseAccount(results(response).getAsJsonObject("user"));
    }

    static PeldavikAccount parseAccount(JsonObject user) {
        PeldavikAccount account = new PeldavikAccount();
        // Email is required; only the other account fields may be absent or JSON null.
        account.setEmail(user.get("email").getAsString());
        account.setUsername(string(user, "username"));
        account.setAvatar(string(user, "avatar_url"));
        account.setToken(string(user, "token"));
        return account;
    }

    /**
     * The room under results.room, whose last comment is the newest of results.comments.
     */
    static PeldavikChatRoom parsePeldavikChatRoom(JsonElement response) {
        return parsePeldavikChatRoomWithComments(response).first;
    }

    static Pair<PeldavikChatRoom, List<PeldavikComment>> parsePeldavikChatRoomWithComments(JsonElement response) {
        JsonObject results = results(response);
        PeldavikChatRoom room = parsePeldavikChatRoomInfo(results.get("room"));
        List<PeldavikComment> comments = new ArrayList<>();
        // Every comment gets the room's id here, not its own room_id.
        for (JsonElement comment : results.getAsJsonArray("comments")) {
            comments.add(parsePeldavikComment(comment.getAsJsonObject(), room.getId()));
        }
        // With no comments, the last comment set from the room's own last_comment is kept;
        // otherwise index 0 replaces it.
        if (!comments.isEmpty()) {
            room.setLastComment(comments.get(0));
        }
        return Pair.create(room, comments);
    }

    /**
     * A room object: id, unique_id, room_name, avatar_url, chat_type ("single" or "group"),
     * unread_count, participants and last_comment (both may be absent).
     */
    static PeldavikChatRoom parsePeldavikChatRoomInfo(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        PeldavikChatRoom room = new PeldavikChatRoom();
        room.setId(json.get("id").getAsLong());
        room.setUniqueId(string(json, "unique_id"));
        room.setName(string(json, "room_name"));
        room.setAvatarUrl(string(json, "avatar_url"));
        // Any chat_type other than "group", including a missing one, gives a single room.
        room.setGroup("group".equals(string(json, "chat_type")));
        // A missing unread_count counts as 0.
        room.setUnreadCount(json.has("unread_count") ? json.get("unread_count").getAsInt() : 0);
        if (json.has("participants")) {
            for (JsonElement participant : json.getAsJsonArray("participants")) {
                // Members are appended to the list the new room already holds.
                room.getMember().add(parsePeldavikRoomMember(participant.getAsJsonObject()));
            }
        }
        // A JSON null or non-object last_comment leaves the room with no last comment.
        if (json.has("last_comment") && json.get("last_comment").isJsonObject()) {
            room.setLastComment(parsePeldavikComment(json.getAsJsonObject("last_comment"), room.getId()));
        }
        return room;
    }

    static PeldavikRoomMember parsePeldavikRoomMember(JsonObject json) {
        PeldavikRoomMember member = new PeldavikRoomMember();
        member.setEmail(json.get("email").getAsString());
        member.setUsername(string(json, "username"));
        member.setAvatar(string(json, "avatar_url"));
        // Both mark ids are required, so a member without them makes parsing throw.
        member.setLastDeliveredCommentId(json.get("last_comment_received_id").getAsLong());
        member.setLastReadCommentId(json.get("last_comment_read_id").getAsLong());
        return member;
    }

    /**
     * A comment object: id, unique_temp_id, message, username, email, timestamp (ms), type,
     * payload (any JSON) and extras (an object).
     */
    static PeldavikComment parsePeldavikComment(JsonObject json, long roomId) {
        PeldavikComment comment = new PeldavikComment();
        comment.setId(json.get("id").getAsLong());
        comment.setRoomId(roomId);
        comment.setUniqueId(string(json, "unique_temp_id"));
        comment.setMessage(string(json, "message"));
        comment.setSender(string(json, "username"));
        comment.setSenderEmail(string(json, "email"));
        // The timestamp is taken as milliseconds since the epoch.
        comment.setTime(new Date(json.get("timestamp").getAsLong()));
        comment.setType(PeldavikComment.Type.fromRawType(string(json, "type")));
        // The payload keeps its JSON text. For example, {"a":1} stays {"a":1}, a string keeps its
        // quotes, and a missing key becomes the text "null".
        comment.setExtraPayload(String.valueOf(json.get("payload")));
        try {
            // Extras are moved from Gson to org.json by reprinting and reparsing. A missing or
            // non-object value, or a parse failure, gives an empty object, so extras are never
            // null.
            comment.setExtras(json.has("extras") && json.get("extras").isJsonObject()
                    ? new JSONObject(json.get("extras").toString()) : new JSONObject());
        } catch (JSONException e) {
            comment.setExtras(new JSONObject());
        }
        // Every comment that comes from the server is marked as sent.
        comment.setState(PeldavikComment.STATE_SENT);
        return comment;
    }

    /**
     * The comments under results.comments, each in the room that its room_id names.
     */
    static List<PeldavikComment> parsePeldavikComments(JsonElement response) {
        List<PeldavikComment> comments = new ArrayList<>();
        for (JsonElement comment : results(response).getAsJsonArray("comments")) {
            // Unlike the room parser, each comment here takes the room named by its own room_id,
            // which must be present.
            comments.add(parsePeldavikComment(comment.getAsJsonObject()));
        }
        return comments;
    }

    public static PeldavikComment parsePeldavikComment(JsonObject json) {
        return parsePeldavikComment(json, json.get("room_id").getAsLong());
    }

    static JsonObject results(JsonElement response) {
        // A response with no "results" object gives null here, so callers then throw on their
        // first read.
        return response.getAsJsonObject().getAsJsonObject("results");
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Only a missing key or JSON null maps to null; an empty string stays empty, and numbers
        // come back as their text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
