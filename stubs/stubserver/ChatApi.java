/*
 * Stand-in (issue 7): the chat SDK's server (PeldavikApi's calls), on the stand-in server beside
 * the sign-in and app APIs, with the same users and rooms (StubState). Sign-in's identity token is
 * exchanged for an SDK token; rooms, their members, comments, read marks and per-user events are
 * kept here, ids and times are assigned here, and sync and search answer from what was posted.
 *
 * Every request carries the headers PELDAVIK_SDK_APP_ID, and after login PELDAVIK_SDK_USER_ID and
 * PELDAVIK_SDK_TOKEN (else 401). Bodies are JSON; answers are {"results":{...}}.
 *   POST /api/v2/auth/verify_identity_token {identity_token} -> {user:<account with "token">}
 *   POST /api/v2/sdk/get_or_create_room_with_target {emails:[e]}, POST /api/v2/sdk/create_room
 *        {name, participants:[e], avatar_url}, GET /api/v2/sdk/get_room_by_id?id=,
 *        POST /api/v2/sdk/update_room {id, room_name, avatar_url} -> {room:<room>, comments:[newest first]}
 *   POST /api/v2/sdk/rooms_info {room_id:[], room_unique_id:[], show_participants} -> {rooms_info:[<room>]}
 *   GET  /api/v2/sdk/load_comments?topic_id=&last_comment_id=&after= -> {comments:[...]}: older than the
 *        id, newest first, 20 at most; or (after=true) newer, oldest first
 *   POST /api/v2/sdk/post_comment {topic_id, comment, type, unique_temp_id, payload, extras} -> {comment}
 *   GET  /api/v2/sdk/sync?last_received_comment_id= -> {comments:[newer ones of every room, oldest first]}
 *   POST /api/v2/sdk/search_messages {query, last_comment_id} -> {comments:[newest first, 20 at most]}
 *   POST /api/v2/sdk/delete_messages {unique_ids:[], is_hard_delete} -> {comments:[the deleted ones]}
 *   POST /api/v2/sdk/clear_room_messages {room_channel_ids:[]} -> {rooms:[<room>]} (for this user)
 *   POST /api/v2/sdk/update_comment_status {room_id, last_comment_read_id, last_comment_received_id}
 *   POST /api/v2/sdk/set_user_device_token {device_token, device_platform}
 *   POST /api/v2/sdk/upload (multipart "file") -> {file:{name, size, url}}; the url serves it
 *   GET  /api/v2/sdk/events?start_event_id= -> {events:[{id, action_topic, payload, timestamp}]}: topics
 *        delete_message, clear_room, and call (the app server's call events, to the callee)
 *   GET  /api/v2/sdk/total_unread_count -> {total_unread_count}
 *   POST /api/v2/sdk/add_room_participants, remove_room_participants {room_id, emails:[]}
 *   POST /api/v2/sdk/block_user, unblock_user {user_email} -> {user}; GET get_blocked_users?page=&limit=
 *   GET  /api/v2/sdk/room_participants?room_unique_id=&offset=&sorting=asc|desc -> {participants, meta}
 * <account> = {email, username, avatar_url}; <room> = {id, unique_id, room_name (a 1:1 room: the other
 * user's name), avatar_url, chat_type "single"|"group", unread_count, last_comment, participants:
 * [<account> + last_comment_received_id, last_comment_read_id]}; <comment> = {id, room_id,
 * unique_temp_id, message, username, email, timestamp (ms), type, payload, extras, is_deleted}.
 *
 * Realtime: GET /api/v2/mqtt/lb -> {broker_url} names the stand-in server's MQTT broker. Topics (JSON
 * messages; <email> is the user's SDK email):
 *   u/<email>/c  new comments of the user's rooms, the sender's too: <comment>          (server)
 *   u/<email>/n  the user's events as /events lists them: {id, action_topic, payload, timestamp}  (server)
 *   u/<email>/s  presence, retained: {online, last_seen (ms)}; the user's client publishes it, and the
 *                server marks the user offline when the client's connection drops   (client, server)
 *   r/<room id>  {type: "typing", email, typing}                                     (client)
 *                {type: "delivered"|"read", email, comment_id}, {type: "room_name", name},
 *                {type: "member_added"|"member_removed", member:<account>}           (server)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Request;
import stubserver.StubState.Room;
import stubserver.StubState.User;

import static stubserver.StubServer.array;
import static stubserver.StubServer.json;

public class ChatApi {
    private static final int PAGE = 20;

    private static class Comment {
        long id, roomId, senderId, timestamp;
        String uniqueId, type, message;
        JsonElement payload;
        JsonObject extras;
        boolean deleted;
    }

    private final StubServer server;
    private final StubState state;
    private final Map<String, Long> sdkTokens = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    /** Per room and member: {last received, last read} comment id. */
    private final Map<Long, Map<Long, long[]>> marks = new HashMap<>();
    /** Per room and member: the comments up to this id are cleared for the member. */
    private final Map<Long, Map<Long, Long>> cleared = new HashMap<>();
    private final Map<Long, Set<Long>> blocked = new HashMap<>();
    private final Map<Long, List<JsonObject>> events = new HashMap<>();

    public ChatApi(StubServer server) {
        this.server = server;
        state = server.state;
        server.route("GET", "/api/v2/mqtt/lb", r -> {
            appId(r);
            return results("broker_url", server.brokerUrl());
        });
        server.route("POST", "/api/v2/auth/verify_identity_token", this::login);
        server.route("POST", "/api/v2/sdk/get_or_create_room_with_target", this::roomWithTarget);
        server.route("POST", "/api/v2/sdk/create_room", this::createRoom);
        server.route("GET", "/api/v2/sdk/get_room_by_id", r -> roomAnswer(room(r, r.longParam("id")), user(r)));
        server.route("POST", "/api/v2/sdk/rooms_info", this::roomsInfo);
        server.route("POST", "/api/v2/sdk/update_room", this::updateRoom);
        server.route("GET", "/api/v2/sdk/load_comments", this::loadComments);
        server.route("POST", "/api/v2/sdk/post_comment", this::postComment);
        server.route("GET", "/api/v2/sdk/sync", this::sync);
        server.route("POST", "/api/v2/sdk/search_messages", this::search);
        server.route("POST", "/api/v2/sdk/delete_messages", this::delete);
        server.route("POST", "/api/v2/sdk/clear_room_messages", this::clear);
        server.route("POST", "/api/v2/sdk/update_comment_status", this::updateStatus);
        server.route("POST", "/api/v2/sdk/set_user_device_token", this::deviceToken);
        server.route("POST", "/api/v2/sdk/upload", this::upload);
        server.route("GET", "/api/v2/sdk/events", this::events);
        server.route("GET", "/api/v2/sdk/total_unread_count", this::unreadCount);
        server.route("POST", "/api/v2/sdk/add_room_participants", r -> changeMembers(r, true));
        server.route("POST", "/api/v2/sdk/remove_room_participants", r -> changeMembers(r, false));
        server.route("POST", "/api/v2/sdk/block_user", r -> block(r, true));
        server.route("POST", "/api/v2/sdk/unblock_user", r -> block(r, false));
        server.route("GET", "/api/v2/sdk/get_blocked_users", this::blockedUsers);
        server.route("GET", "/api/v2/sdk/room_participants", this::participants);
        // The app server's events (a call) reach the callee's events.
        state.eventListeners.add(e -> event(e.getAsJsonObject("callee").get("id").getAsLong(), e.get("type").getAsString(), e));
        server.brokerHandlers.add(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "presence";
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage message) {
                if (message.getUsername() != null) {
                    server.publish("u/" + message.getUsername() + "/s", json("online", false,
                            "last_seen", System.currentTimeMillis()), true);
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private Object login(Request request) {
        appId(request);
        User user = state.userByIdentityToken(string(request.json(), "identity_token"));
        if (user == null) throw new HttpError(401, "Invalid identity token");
        String token = state.token();
        sdkTokens.put(token, user.id);
        JsonObject account = account(user);
        account.addProperty("token", token);
        return results("user", account);
    }

    private Object roomWithTarget(Request request) {
        User user = user(request);
        List<User> targets = users(request.json(), "emails");
        if (targets.size() != 1) throw new HttpError(422, "emails must hold one email");
        User target = targets.get(0);
        for (Room room : state.rooms.values()) {
            if (!room.group && room.members.contains(user.id) && room.members.contains(target.id)
                    && room.members.size() == (user == target ? 1 : 2)) {
                return roomAnswer(room, user);
            }
        }
        Room room = state.createRoom(state.nextId());
        room.members.add(user.id);
        room.members.add(target.id);
        return roomAnswer(room, user);
    }

    private Object createRoom(Request request) {
        User user = user(request);
        JsonObject body = request.json();
        String name = string(body, "name");
        if (name == null || name.trim().isEmpty()) throw new HttpError(422, "name is required");
        List<User> members = users(body, "participants");
        Room room = state.createRoom(state.nextId());
        room.group = true;
        room.name = name.trim();
        room.avatarUrl = string(body, "avatar_url") == null ? "" : string(body, "avatar_url");
        room.members.add(user.id);
        room.admins.add(user.id);
        for (User member : members) room.members.add(member.id);
        return roomAnswer(room, user);
    }

    private Object roomsInfo(Request request) {
        User user = user(request);
        JsonObject body = request.json();
        Set<Room> rooms = new LinkedHashSet<>();
        for (JsonElement id : list(body, "room_id")) rooms.add(state.room(id.getAsLong()));
        for (JsonElement uniqueId : list(body, "room_unique_id")) rooms.add(roomByUniqueId(uniqueId.getAsString()));
        boolean participants = body.has("show_participants") && body.get("show_participants").getAsBoolean();
        JsonArray info = new JsonArray();
        for (Room room : rooms) if (room != null && room.members.contains(user.id)) info.add(roomJson(room, user, participants));
        return results("rooms_info", info);
    }

    private Object updateRoom(Request request) {
        User user = user(request);
        JsonObject body = request.json();
        Room room = room(request, body.has("id") ? body.get("id").getAsLong() : 0);
        if (string(body, "room_name") != null) {
            room.name = string(body, "room_name");
            server.publish("r/" + room.id, json("type", "room_name", "name", room.name), false);
        }
        if (string(body, "avatar_url") != null) room.avatarUrl = string(body, "avatar_url");
        return roomAnswer(room, user);
    }

    private Object loadComments(Request request) {
        User user = user(request);
        Room room = room(request, request.longParam("topic_id"));
        long lastId = request.param("last_comment_id") == null ? 0 : request.longParam("last_comment_id");
        List<Comment> found = new ArrayList<>();
        if ("true".equals(request.param("after"))) {
            for (Comment comment : visible(room, user)) if (comment.id > lastId) found.add(comment);
        } else {
            for (Comment comment : newestFirst(visible(room, user))) {
                if ((lastId <= 0 || comment.id < lastId) && found.size() < PAGE) found.add(comment);
            }
        }
        return results("comments", commentsJson(found));
    }

    private Object postComment(Request request) {
        User user = user(request);
        JsonObject body = request.json();
        Room room = room(request, body.has("topic_id") ? body.get("topic_id").getAsLong() : 0);
        String uniqueId = string(body, "unique_temp_id");
        for (Comment comment : comments) {
            if (comment.senderId == user.id && comment.uniqueId.equals(uniqueId)) return results("comment", commentJson(comment));
        }
        Comment comment = new Comment();
        comment.id = state.nextId();
        comment.roomId = room.id;
        comment.senderId = user.id;
        comment.timestamp = System.currentTimeMillis();
        comment.uniqueId = uniqueId == null ? "server_" + comment.id : uniqueId;
        comment.type = string(body, "type") == null ? "text" : string(body, "type");
        comment.message = string(body, "comment") == null ? "" : string(body, "comment");
        comment.payload = body.has("payload") ? body.get("payload") : JsonNull.INSTANCE;
        comment.extras = body.has("extras") && body.get("extras").isJsonObject() ? body.getAsJsonObject("extras") : new JsonObject();
        comments.add(comment);
        room.onMessage(user.id, comment.id, comment.message);
        mark(room, user.id, comment.id, comment.id);
        for (long member : room.members) server.publish("u/" + state.user(member).peldavikEmail + "/c", commentJson(comment), false);
        return results("comment", commentJson(comment));
    }

    private Object sync(Request request) {
        User user = user(request);
        long lastId = request.param("last_received_comment_id") == null ? 0 : request.longParam("last_received_comment_id");
        List<Comment> found = new ArrayList<>();
        for (Comment comment : comments) {
            Room room = state.room(comment.roomId);
            if (comment.id > lastId && room != null && room.members.contains(user.id) && comment.id > clearedUpTo(room, user)) {
                found.add(comment);
            }
        }
        return results("comments", commentsJson(found));
    }

    private Object search(Request request) {
        User user = user(request);
        JsonObject body = request.json();
        String query = string(body, "query") == null ? "" : string(body, "query").toLowerCase();
        long lastId = body.has("last_comment_id") ? body.get("last_comment_id").getAsLong() : 0;
        List<Comment> found = new ArrayList<>();
        for (Comment comment : newestFirst(comments)) {
            Room room = state.room(comment.roomId);
            if (found.size() < PAGE && room != null && room.members.contains(user.id) && !comment.deleted
                    && comment.id > clearedUpTo(room, user) && (lastId <= 0 || comment.id < lastId)
                    && comment.message.toLowerCase().contains(query)) {
                found.add(comment);
            }
        }
        return results("comments", commentsJson(found));
    }

    /** Only the sender's own comments are deleted; the room's members get a delete_message event. */
    private Object delete(Request request) {
        User user = user(request);
        JsonObject body = request.json();
        boolean hard = body.has("is_hard_delete") && body.get("is_hard_delete").getAsBoolean();
        Set<String> uniqueIds = new LinkedHashSet<>();
        for (JsonElement id : list(body, "unique_ids")) uniqueIds.add(id.getAsString());
        JsonArray deleted = new JsonArray();
        for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
            Comment comment = it.next();
            if (comment.senderId != user.id || !uniqueIds.contains(comment.uniqueId)) continue;
            if (hard) {
                it.remove();
            } else {
                comment.deleted = true;
                comment.message = "";
            }
            deleted.add(commentJson(comment));
            for (long member : state.room(comment.roomId).members) {
                event(member, "delete_message", json("room_id", comment.roomId, "unique_id", comment.uniqueId, "is_hard_delete", hard));
            }
        }
        return results("comments", deleted);
    }

    /** Clears the rooms' comments for this user only. */
    private Object clear(Request request) {
        User user = user(request);
        JsonArray rooms = new JsonArray();
        for (JsonElement uniqueId : list(request.json(), "room_channel_ids")) {
            Room room = roomByUniqueId(uniqueId.getAsString());
            if (room == null || !room.members.contains(user.id)) throw new HttpError(404, "No such room: " + uniqueId.getAsString());
            long last = 0;
            for (Comment comment : comments) if (comment.roomId == room.id) last = Math.max(last, comment.id);
            cleared.computeIfAbsent(room.id, k -> new HashMap<>()).put(user.id, last);
            room.markRead(user.id);
            event(user.id, "clear_room", json("room_id", room.id, "unique_id", uniqueId(room)));
            rooms.add(roomJson(room, user, false));
        }
        return results("rooms", rooms);
    }

    private Object updateStatus(Request request) {
        User user = user(request);
        JsonObject body = request.json();
        Room room = room(request, body.has("room_id") ? body.get("room_id").getAsLong() : 0);
        long read = body.has("last_comment_read_id") ? body.get("last_comment_read_id").getAsLong() : 0;
        long received = body.has("last_comment_received_id") ? body.get("last_comment_received_id").getAsLong() : 0;
        mark(room, user.id, Math.max(read, received), read);
        if (read > 0) room.markRead(user.id);
        if (Math.max(read, received) > 0) {
            server.publish("r/" + room.id, json("type", "delivered", "email", user.peldavikEmail, "comment_id", Math.max(read, received)), false);
        }
        if (read > 0) server.publish("r/" + room.id, json("type", "read", "email", user.peldavikEmail, "comment_id", read), false);
        return results("changed", true);
    }

    private Object deviceToken(Request request) {
        User user = user(request);
        String token = string(request.json(), "device_token");
        if (token == null || token.isEmpty()) throw new HttpError(422, "device_token is required");
        user.deviceTokens.add(token);
        return results("changed", true);
    }

    private Object upload(Request request) {
        user(request);
        StubServer.Part file = request.file("file");
        String url = state.putFile(file.filename, file.contentType, file.data);
        return results("file", json("name", file.filename, "size", file.data.length, "url", url));
    }

    private Object events(Request request) {
        User user = user(request);
        long start = request.param("start_event_id") == null ? 0 : request.longParam("start_event_id");
        JsonArray found = new JsonArray();
        for (JsonObject event : events.getOrDefault(user.id, Collections.emptyList())) {
            if (event.get("id").getAsLong() > start) found.add(event);
        }
        return results("events", found);
    }

    private Object unreadCount(Request request) {
        User user = user(request);
        int total = 0;
        for (Room room : state.rooms.values()) if (room.members.contains(user.id)) total += room.unread.getOrDefault(user.id, 0);
        return results("total_unread_count", total);
    }

    private Object changeMembers(Request request, boolean add) {
        User user = user(request);
        JsonObject body = request.json();
        Room room = room(request, body.has("room_id") ? body.get("room_id").getAsLong() : 0);
        if (!room.group) throw new HttpError(422, "Only a group's participants change");
        JsonArray changed = new JsonArray();
        for (User member : users(body, "emails")) {
            if (add ? room.members.add(member.id) : room.members.remove(member.id)) {
                changed.add(account(member));
                server.publish("r/" + room.id, json("type", add ? "member_added" : "member_removed", "member", account(member)), false);
            }
        }
        return results(add ? "participants_added" : "participants_removed", changed);
    }

    private Object block(Request request, boolean block) {
        User user = user(request);
        User target = userByEmail(string(request.json(), "user_email"));
        Set<Long> set = blocked.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
        if (block) set.add(target.id);
        else set.remove(target.id);
        return results("user", account(target));
    }

    private Object blockedUsers(Request request) {
        User user = user(request);
        List<JsonElement> found = new ArrayList<>();
        for (long id : blocked.getOrDefault(user.id, Collections.emptySet())) found.add(account(state.user(id)));
        return results("blocked_users", array(StubServer.page(found, request.intParam("page", 0), request.intParam("limit", PAGE))));
    }

    private Object participants(Request request) {
        User user = user(request);
        Room room = roomByUniqueId(request.required("room_unique_id"));
        if (room == null || !room.members.contains(user.id)) throw new HttpError(404, "No such room");
        List<JsonObject> members = members(room);
        members.sort(Comparator.comparing(m -> m.get("username").getAsString()));
        if ("desc".equals(request.param("sorting"))) Collections.reverse(members);
        int offset = Math.min(members.size(), Math.max(0, request.intParam("offset", 0)));
        JsonObject answer = json("participants", array(members.subList(offset, Math.min(members.size(), offset + PAGE))),
                "meta", json("current_offset", offset, "per_page", PAGE, "total", members.size()));
        return json("results", answer);
    }

    /** The user whose SDK token the request carries; else 401. */
    private User user(Request request) {
        appId(request);
        Long id = sdkTokens.get(request.header("PELDAVIK_SDK_TOKEN"));
        User user = id == null ? null : state.user(id);
        if (user == null || !user.peldavikEmail.equalsIgnoreCase(String.valueOf(request.header("PELDAVIK_SDK_USER_ID")))) {
            throw new HttpError(401, "Invalid SDK token");
        }
        return user;
    }

    private static void appId(Request request) {
        String appId = request.header("PELDAVIK_SDK_APP_ID");
        if (appId == null || appId.trim().isEmpty()) throw new HttpError(400, "PELDAVIK_SDK_APP_ID header is required");
    }

    /** A room the request's user is a member of; else 404. */
    private Room room(Request request, long id) {
        Room room = state.room(id);
        if (room == null || !room.members.contains(user(request).id)) throw new HttpError(404, "No such room: " + id);
        return room;
    }

    private Room roomByUniqueId(String uniqueId) {
        return uniqueId.startsWith("room_") ? state.room(Long.parseLong(uniqueId.substring(5))) : null;
    }

    private static String uniqueId(Room room) {
        return "room_" + room.id;
    }

    private User userByEmail(String email) {
        User user = email == null ? null : state.userByPeldavikEmail(email);
        if (user == null) throw new HttpError(404, "No such user: " + email);
        return user;
    }

    private List<User> users(JsonObject body, String key) {
        List<User> users = new ArrayList<>();
        for (JsonElement email : list(body, key)) users.add(userByEmail(email.getAsString()));
        return users;
    }

    private JsonObject roomAnswer(Room room, User viewer) {
        List<Comment> page = newestFirst(visible(room, viewer));
        return json("results", json("room", roomJson(room, viewer, true),
                "comments", commentsJson(page.subList(0, Math.min(PAGE, page.size())))));
    }

    private JsonObject roomJson(Room room, User viewer, boolean participants) {
        User other = null;
        for (long id : room.members) if (!room.group && id != viewer.id) other = state.user(id);
        List<Comment> visible = visible(room, viewer);
        JsonObject json = json("id", room.id, "unique_id", uniqueId(room),
                "room_name", other == null ? room.name : name(other),
                "avatar_url", other == null ? room.avatarUrl : other.avatarUrl,
                "chat_type", room.group ? "group" : "single", "unread_count", room.unread.getOrDefault(viewer.id, 0),
                "last_comment", visible.isEmpty() ? null : commentJson(visible.get(visible.size() - 1)));
        if (participants) json.add("participants", array(members(room)));
        return json;
    }

    private List<JsonObject> members(Room room) {
        List<JsonObject> members = new ArrayList<>();
        for (long id : room.members) {
            long[] mark = marks.getOrDefault(room.id, Collections.emptyMap()).getOrDefault(id, new long[2]);
            JsonObject member = account(state.user(id));
            member.addProperty("last_comment_received_id", mark[0]);
            member.addProperty("last_comment_read_id", mark[1]);
            members.add(member);
        }
        return members;
    }

    private JsonObject account(User user) {
        return json("email", user.peldavikEmail, "username", name(user), "avatar_url", user.avatarUrl);
    }

    private static String name(User user) {
        return user.fullname == null ? user.peldavikEmail : user.fullname;
    }

    private JsonObject commentJson(Comment comment) {
        User sender = state.user(comment.senderId);
        return json("id", comment.id, "room_id", comment.roomId, "unique_temp_id", comment.uniqueId,
                "message", comment.message, "username", name(sender), "email", sender.peldavikEmail,
                "timestamp", comment.timestamp, "type", comment.type, "payload", comment.payload,
                "extras", comment.extras, "is_deleted", comment.deleted);
    }

    private JsonArray commentsJson(List<Comment> list) {
        JsonArray array = new JsonArray();
        for (Comment comment : list) array.add(commentJson(comment));
        return array;
    }

    /** The room's comments the user has not cleared, oldest first. */
    private List<Comment> visible(Room room, User user) {
        List<Comment> visible = new ArrayList<>();
        long clearedUpTo = clearedUpTo(room, user);
        for (Comment comment : comments) if (comment.roomId == room.id && comment.id > clearedUpTo) visible.add(comment);
        return visible;
    }

    private long clearedUpTo(Room room, User user) {
        return cleared.getOrDefault(room.id, Collections.emptyMap()).getOrDefault(user.id, 0L);
    }

    private static List<Comment> newestFirst(List<Comment> list) {
        List<Comment> sorted = new ArrayList<>(list);
        Collections.reverse(sorted);
        return sorted;
    }

    /** Raises the member's received and read marks (a mark never goes back). */
    private void mark(Room room, long userId, long received, long read) {
        long[] mark = marks.computeIfAbsent(room.id, k -> new HashMap<>()).computeIfAbsent(userId, k -> new long[2]);
        mark[0] = Math.max(mark[0], received);
        mark[1] = Math.max(mark[1], read);
    }

    private void event(long userId, String topic, JsonObject payload) {
        JsonObject event = json("id", state.nextId(), "action_topic", topic, "payload", payload, "timestamp", System.currentTimeMillis());
        events.computeIfAbsent(userId, k -> new ArrayList<>()).add(event);
        server.publish("u/" + state.user(userId).peldavikEmail + "/n", event, false);
    }

    private static JsonObject results(String key, Object value) {
        return json("results", json(key, value));
    }

    private static List<JsonElement> list(JsonObject body, String key) {
        List<JsonElement> list = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) for (JsonElement element : body.getAsJsonArray(key)) list.add(element);
        return list;
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }
}
