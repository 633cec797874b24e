/*
 * Stores rooms, members, comments and downloaded-file paths in four SQLite tables and rebuilds
 * model objects from the rows. Writes go through synchronized methods and use replace-on-conflict,
 * so storing the same room, member, comment or file again overwrites its row. A room read back
 * gets its members and, as its last comment, the newest comment row of that room. A comment's type
 * is kept as the enum name and its extras as JSON text.
 */
package com.peldavik.sdk.chat.core.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * The SDK's local store in SQLite: rooms, their members, comments (keyed by unique id, so a sent
 * comment replaces its pending copy) and the local paths of downloaded files. A room's last comment
 * is its newest stored comment.
 */
public class PeldavikDataStore extends SQLiteOpenHelper {
    /**
     * The column order fixes the cursor indexes getChatRoom reads, from 0 for id to 5 for
     * unread_count.
     */
    private static final String ROOM_COLUMNS = "id, unique_id, name, avatar_url, is_group, unread_count";
    /**
     * queryComments reads by index in this order, so a new column must go at the matching index
     * there as well.
     */
    private static final String COMMENT_COLUMNS =
            "id, room_id, unique_id, message, sender, sender_email, time, type, payload, extras, state";

    public PeldavikDataStore(Context context) {
        // The schema is version 1 and onUpgrade is empty, so raising this number leaves existing
        // tables as they are.
        super(context, "peldavik.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL("CREATE TABLE rooms (id INTEGER PRIMARY KEY, unique_id TEXT, name TEXT, avatar_url TEXT, "
                + "is_group INTEGER, unread_count INTEGER)");
        // Members are keyed by room and email, so one user appears once per room.
        db.execSQL("CREATE TABLE members (room_id INTEGER, email TEXT, username TEXT, avatar TEXT, "
                + "last_delivered INTEGER, last_read INTEGER, PRIMARY KEY (room_id, email))");
        // unique_id is the key, so writing a comment again with the same unique id replaces the
        // old row, for example a pending copy that now carries the server id.
        db.execSQL("CREATE TABLE comments (unique_id TEXT PRIMARY KEY, id INTEGER, room_id INTEGER, message TEXT, "
                + "sender TEXT, sender_email TEXT, time INTEGER, type TEXT, payload TEXT, extras TEXT, state INTEGER)");
        // One path per comment id; writing a path again for the same id replaces it.
        db.execSQL("CREATE TABLE files (comment_id INTEGER PRIMARY KEY, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the room; its members are replaced when it has any, and its last comment is stored.
     */
    public synchronized void addOrUpdate(PeldavikChatRoom room) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", room.getId());
        values.put("unique_id", room.getUniqueId());
        values.put("name", room.getName());
        values.put("avatar_url", room.getAvatarUrl());
        values.put("is_group", room.isGroup() ? 1 : 0);
        values.put("unread_count", room.getUnreadCount());
        // Replaces any row with the same room id, so every column takes the given room's values,
        // including a null name or avatar.
        db.insertWithOnConflict("rooms", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // An empty member list keeps the members already stored. A nonempty list first deletes all
        // stored members, so members no longer in the list are removed.
        if (!room.getMember().isEmpty()) {
            db.delete("members", "room_id = ?", args(room.getId()));
            for (PeldavikRoomMember member : room.getMember()) {
                ContentValues memberValues = new ContentValues();
                memberValues.put("room_id", room.getId());
                memberValues.put("email", member.getEmail());
                memberValues.put("username", member.getUsername());
                memberValues.put("avatar", member.getAvatar());
                memberValues.put("last_delivered", member.getLastDeliveredCommentId());
                memberValues.put("last_read", member.getLastReadCommentId());
                db.insertWithOnConflict("members", null, memberValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        // Calls the comment overload under the same lock, since synchronized methods are
        // reentrant.
        if (room.getLastComment() != null) {
            addOrUpdate(room.getLastComment());
        }
    }

    /**
     * Like addOrUpdate, for a room that is stored already; else nothing happens.
     */
    public synchronized void update(PeldavikChatRoom room) {
        // Holds the lock across the lookup and the write, so no other synchronized method can
        // store or delete the room in between.
        if (getChatRoom(room.getId()) != null) {
            addOrUpdate(room);
        }
    }

    public PeldavikChatRoom getChatRoom(long roomId) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + ROOM_COLUMNS + " FROM rooms WHERE id = ?", args(roomId))) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PeldavikChatRoom room = new PeldavikChatRoom();
            room.setId(cursor.getLong(0));
            room.setUniqueId(cursor.getString(1));
            room.setName(cursor.getString(2));
            room.setAvatarUrl(cursor.getString(3));
            // is_group is stored as 1 or 0 by addOrUpdate.
            room.setGroup(cursor.getInt(4) == 1);
            room.setUnreadCount(cursor.getInt(5));
            room.setMember(getRoomMembers(roomId));
            // Ties on time go to the higher server id; a room with no stored comments gets a null
            // last comment.
            List<PeldavikComment> last = queryComments("room_id = ? ORDER BY time DESC, id DESC LIMIT 1", args(roomId));
            room.setLastComment(last.isEmpty() ? null : last.get(0));
            return room;
        }
    }

    /**
     * The one-to-one room that has the user with this email as a member, or null.
     */
    public PeldavikChatRoom getChatRoom(String email) {
        // Picks the first matching one-to-one room; group rooms are skipped even when the user is
        // a member.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT rooms.id FROM rooms JOIN members "
                + "ON members.room_id = rooms.id WHERE rooms.is_group = 0 AND members.email = ? LIMIT 1",
                new String[]{email})) {
            return cursor.moveToFirst() ? getChatRoom(cursor.getLong(0)) : null;
        }
    }

    /**
     * Rooms, the one with the newest comment first; a limit of -1 means all.
     */
    public Observable<List<PeldavikChatRoom>> getObservableChatRooms(int limit) {
        // The query runs on subscription, on the subscriber's thread, and builds each room through
        // getChatRoom with its own member and comment queries.
        return Observable.fromCallable(() -> {
            List<PeldavikChatRoom> rooms = new ArrayList<>();
            // A room without comments has a NULL newest time, which SQLite sorts last in
            // descending order. The limit is bound as text, and the cast turns it into an integer;
            // -1 is SQLite's no-limit value.
            try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM rooms ORDER BY (SELECT MAX(time) "
                    + "FROM comments WHERE comments.room_id = rooms.id) DESC LIMIT CAST(? AS INTEGER)", args(limit))) {
                while (cursor.moveToNext()) {
                    rooms.add(getChatRoom(cursor.getLong(0)));
                }
            }
            return rooms;
        });
    }

    /**
     * Removes the room with its members and comments.
     */
    public synchronized void deleteChatRoom(long roomId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("rooms", "id = ?", args(roomId));
        db.delete("members", "room_id = ?", args(roomId));
        deleteCommentsByRoomId(roomId);
    }

    /**
     * Members come sorted by username, so room member lists read from the store are in that order.
     */
    public synchronized List<PeldavikRoomMember> getRoomMembers(long roomId) {
        List<PeldavikRoomMember> members = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT email, username, avatar, last_delivered, "
                + "last_read FROM members WHERE room_id = ? ORDER BY username", args(roomId))) {
            while (cursor.moveToNext()) {
                PeldavikRoomMember member = new PeldavikRoomMember();
                member.setEmail(cursor.getString(0));
                member.setUsername(cursor.getString(1));
                member.setAvatar(cursor.getString(2));
                member.setLastDeliveredCommentId(cursor.getLong(3));
                member.setLastReadCommentId(cursor.getLong(4));
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Stores or replaces the comment by unique id; time, type and extras must be non-null.
     */
    public synchronized void addOrUpdate(PeldavikComment comment) {
        ContentValues values = new ContentValues();
        values.put("unique_id", comment.getUniqueId());
        values.put("id", comment.getId());
        values.put("room_id", comment.getRoomId());
        values.put("message", comment.getMessage());
        values.put("sender", comment.getSender());
        values.put("sender_email", comment.getSenderEmail());
        // Stored as milliseconds since the epoch, the unit that the timed deleteCommentsByRoomId
        // compares against.
        values.put("time", comment.getTime().getTime());
        // Stores the enum name, not the server's raw type, and queryComments reads it back with
        // valueOf.
        values.put("type", comment.getType().name());
        values.put("payload", comment.getExtraPayload());
        values.put("extras", comment.getExtras().toString());
        values.put("state", comment.getState());
        getWritableDatabase().insertWithOnConflict("comments", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored comment with this unique id, or null.
     */
    public PeldavikComment getComment(String uniqueId) {
        List<PeldavikComment> comments = queryComments("unique_id = ?", new String[]{uniqueId});
        return comments.isEmpty() ? null : comments.get(0);
    }

    /**
     * Deletes by unique id, so it also removes a pending comment whose server id is still 0.
     */
    public synchronized void delete(PeldavikComment comment) {
        getWritableDatabase().delete("comments", "unique_id = ?", new String[]{comment.getUniqueId()});
    }

    public synchronized void deleteCommentsByRoomId(long roomId) {
        getWritableDatabase().delete("comments", "room_id = ?", args(roomId));
    }

    /**
     * Deletes the room's comments up to the time (ms), not the newer ones.
     */
    public synchronized void deleteCommentsByRoomId(long roomId, long timestamp) {
        // The values are bound as text, and SQLite compares them as numbers against the INTEGER
        // column. A timestamp of 1000 removes a comment at 1000 and keeps one at 1001.
        getWritableDatabase().delete("comments", "room_id = ? AND time <= ?",
                new String[]{String.valueOf(roomId), String.valueOf(timestamp)});
    }

    /**
     * Comments whose text contains the query, newest first; roomId -1 searches every room, and a
     * lastCommentId above 0 gives only older comments than that one.
     */
    public List<PeldavikComment> searchComments(String query, long roomId, long lastCommentId) {
        // Arguments are added in the same order as their placeholders in the WHERE clause.
        List<String> args = new ArrayList<>();
        // Matches the query anywhere in the message, so "hi" matches "ship".
        args.add("%" + query + "%");
        String where = "message LIKE ?";
        if (roomId != -1) {
            where += " AND room_id = ?";
            args.add(String.valueOf(roomId));
        }
        // Paging goes by server id while ordering goes by time.
        if (lastCommentId > 0) {
            where += " AND id < ?";
            args.add(String.valueOf(lastCommentId));
        }
        return queryComments(where + " ORDER BY time DESC", args.toArray(new String[0]));
    }

    /**
     * The room's newest stored comments, at most limit, newest first.
     */
    public List<PeldavikComment> getComments(long roomId, int limit) {
        // A limit of -1 returns every comment of the room.
        return queryComments("room_id = ? ORDER BY time DESC LIMIT CAST(? AS INTEGER)",
                new String[]{String.valueOf(roomId), String.valueOf(limit)});
    }

    public synchronized void addOrUpdateLocalPath(long commentId, String localPath) {
        ContentValues values = new ContentValues();
        values.put("comment_id", commentId);
        values.put("path", localPath);
        getWritableDatabase().insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The downloaded file of the comment, or null when it was never downloaded or is gone.
     */
    public File getLocalPath(long commentId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT path FROM files WHERE comment_id = ?",
                args(commentId))) {
            // A stored path whose file is gone from disk gives null, just as a missing row does.
            File file = cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
            return file != null && file.exists() ? file : null;
        }
    }

    /**
     * Empties all four tables but keeps the schema and the database file.
     */
    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : new String[]{"rooms", "members", "comments", "files"}) {
            db.delete(table, null, null);
        }
    }

    /**
     * where is appended as raw SQL after WHERE and may carry ORDER BY and LIMIT; values go only
     * through args.
     */
    private List<PeldavikComment> queryComments(String where, String[] args) {
        List<PeldavikComment> comments = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + COMMENT_COLUMNS + " FROM comments WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                PeldavikComment comment = new PeldavikComment();
                comment.setId(cursor.getLong(0));
                comment.setRoomId(cursor.getLong(1));
                comment.setUniqueId(cursor.getString(2));
                comment.setMessage(cursor.getString(3));
                comment.setSender(cursor.getString(4));
                comment.setSenderEmail(cursor.getString(5));
                comment.setTime(new Date(cursor.getLong(6)));
                // Reads back the enum name that addOrUpdate stored.
                comment.setType(PeldavikComment.Type.valueOf(cursor.getString(7)));
                comment.setExtraPayload(cursor.getString(8));
                // Extras text that does not parse becomes an empty object, so extras is never left
                // null.
                try {
                    comment.setExtras(new JSONObject(cursor.getString(9)));
                } catch (JSONException e) {
                    comment.setExtras(new JSONObject());
                }
                comment.setState(cursor.getInt(10));
                comments.add(comment);
            }
        }
        return comments;
    }

    /**
     * Turns one number into the one-element string array that rawQuery and delete bind.
     */
    private static String[] args(long value) {
        return new String[]{String.valueOf(value)};
    }
}
