/*
 * Stand-in (issue 4): the app server's API of the stand-in server (appmaster RetrofitService):
 * profile and avatar, files, contacts, phone-number sync, conversations and groups, pins,
 * announcements, the app version check, feature flags, device tokens, broadcast statistics, calls
 * and logout. Every call but the version check needs access_token (else 401).
 *
 * JSON shapes (snake_case keys; the model classes must match them):
 *   <user>  see StubState.userJson, plus "is_contact" and "is_favored" as seen by the caller.
 *   <room>  (Chatroom, read with DataUtil's chatroom Gson) {"id":7,"peldavik_room_id":"7",
 *           "chat_name":"..","peldavik_room_name":"..","chat_avatar_url":"..","last_message":"..",
 *           "last_message_id":0,"last_message_timestamps":"2024-01-01T10:00:00Z","unread_count":0,
 *           "users":[<user>..],"group_admins":[3,5],"is_group_chat":true,"is_official_chat":false,
 *           "is_pin_chat":false,"pin_chat_room_id":null|1..3}. A one-to-one room is named after the
 *           other member. The chat room id is also the conversation id.
 *   <meta>  (Meta, ConversationMeta) {"page":1,"per_page":20,"total_page":3,"total":41}
 *   Lists: {"data":[..],"meta":<meta>}; one object: {"data":{..}}; errors: 4xx
 *   {"error":{"message":".."}}.
 *   GET  /api/v1/contacts                    {"data":[<user> contacts],"meta"}; with show=not_contact
 *        and page: the users not yet contacts (suggestions), 20 a page.
 *   POST /api/v1/contacts/search_by_all_field (query, show) {"data":[<user>],"meta"}
 *   POST /api/v1/contacts[/search|/search_by_email|/search_by_peldavik_email|/favorites],
 *        DELETE /api/v1/contacts/favorites/{user_id}, POST /api/v1/me/update_profile|update_avatar
 *        -> {"data":<user>};  POST /api/v1/contacts/sync -> {"data":[<user> matched, now contacts]}
 *   Conversations (create, group_chat, rename, avatar) -> {"data":<room>}; participants, admins,
 *        leave_group -> {"data":<room>}; pin_chats -> {"data":[<room> pinned]};
 *        GET /api/v1/chat/conversations?page (0: all, else 10 a page) -> {"data":[<room>],"meta"}
 *   POST /api/v1/files/uploader (raw_file)   {"data":{"url":"http://127.0.0.1:p/files/9/a.jpg"}}
 *   GET  /api/v1/announcements/last          {"data":{"announcement":{"id":2,"textContent":"..",
 *        "announcementImageUrl":"..","isActive":true}|null}} (the one camelCase object: the app
 *        reads Announcement with a plain Gson, so its keys are the field names)
 *   GET  /api/v1/utilities/mobile_apps_version {"data":{"must_upgrade":false,"minimum_version":"1.2"}}
 *   GET  /api/v1/me/features                 {"data":{"features":["timeline"]}}
 *   POST /api/v1/me/register_device_token    {"data":{"device_tokens":[".."]}}
 *   POST /api/v1/me/logout                   {"data":{"logged_out":true}} (the token stops working)
 *   POST /api/v1/chat/broadcast              {"data":{"peldavik_room_id":"7","delivered":1,"read":2}}
 *   POST /api/v1/calls                       {"data":<event>} where <event> = {"type":"call",
 *        "caller":<user>,"callee":<user>,"call_room_id":"..","is_video":false,"call_event":"incoming",
 *        "user_type":"callee"}; each is handed to state.eventListeners (the chat API delivers it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Part;
import stubserver.StubServer.Request;
import stubserver.StubState.Room;
import stubserver.StubState.User;

import static stubserver.StubServer.array;
import static stubserver.StubServer.json;

public class AppApi {
    private static final int USERS_PER_PAGE = 20, ROOMS_PER_PAGE = 10, MAX_PINS = 3;

    private final StubState state;
    private final List<JsonObject> announcements = new ArrayList<>();

    public AppApi(StubServer server) {
        state = server.state;
        server.route("POST", "/api/v1/me/update_profile", this::updateProfile);
        server.route("POST", "/api/v1/me/update_avatar", this::updateAvatar);
        server.route("POST", "/api/v1/files/uploader", r -> {
            state.requireUser(r);
            Part file = r.file("raw_file");
            return json("data", json("url", state.putFile(file.filename, file.contentType, file.data)));
        });
        server.route("GET", "/api/v1/me/features", r -> json("data", json("features", strings(state.requireUser(r).features))));
        server.route("POST", "/api/v1/me/register_device_token", r -> {
            User me = state.requireUser(r);
            me.deviceTokens.add(r.required("devicetoken"));
            return json("data", json("device_tokens", strings(me.deviceTokens)));
        });
        server.route("POST", "/api/v1/me/logout", r -> {
            User me = state.requireUser(r);
            if (r.param("devicetoken") != null) me.deviceTokens.remove(r.param("devicetoken"));
            state.accessTokens.remove(r.param("access_token"));
            return json("data", json("logged_out", true));
        });
        server.route("GET", "/api/v1/announcements/last", r -> {
            state.requireUser(r);
            return json("data", json("announcement", announcements.isEmpty() ? null : announcements.get(announcements.size() - 1)));
        });
        server.route("GET", "/api/v1/utilities/mobile_apps_version", r -> {
            r.required("app_id");
            r.required("platform");
            boolean mustUpgrade = compareVersions(r.param("version"), state.minimumVersion) < 0;
            return json("data", json("must_upgrade", mustUpgrade, "minimum_version", state.minimumVersion));
        });

        server.route("GET", "/api/v1/contacts", this::contacts);
        server.route("POST", "/api/v1/contacts", r -> {
            User me = state.requireUser(r);
            User contact = existing(r.longParam("contact_id"));
            if (contact == me) throw new HttpError(422, "You can't add yourself as a contact");
            me.contacts.add(contact.id);
            return json("data", state.userJson(contact, me));
        });
        server.route("POST", "/api/v1/contacts/search", r -> found(r, state.userByPhone(r.required("phone_number"))));
        server.route("POST", "/api/v1/contacts/search_by_email", r -> found(r, state.userByEmail(r.required("email"))));
        server.route("POST", "/api/v1/contacts/search_by_peldavik_email",
                r -> found(r, state.userByPeldavikEmail(r.required("peldavik_email"))));
        server.route("POST", "/api/v1/contacts/search_by_all_field", this::searchAllFields);
        server.route("POST", "/api/v1/contacts/sync", this::sync);
        server.route("POST", "/api/v1/contacts/favorites", r -> favorite(r, r.longParam("user_id"), true));
        server.route("DELETE", "/api/v1/contacts/favorites/{user_id}", r -> favorite(r, r.longParam("user_id"), false));

        server.route("GET", "/api/v1/chat/conversations", this::conversations);
        server.route("POST", "/api/v1/chat/conversations", this::createConversation);
        server.route("POST", "/api/v1/chat/conversations/group_chat", this::createGroup);
        server.route("GET", "/api/v1/chat/conversations/group_chat", r -> {
            User me = state.requireUser(r);
            return json("data", roomJson(memberRoom(me, r.longParam("peldavik_room_id")), me));
        });
        server.route("POST", "/api/v1/chat/conversations/change_group_name",
                r -> changeGroup(r, room -> room.name = r.required("group_chat_name")));
        server.route("POST", "/api/v1/chat/conversations/change_group_avatar",
                r -> changeGroup(r, room -> room.avatarUrl = r.required("group_avatar")));
        server.route("POST", "/api/v1/chat/conversations/{room_id}/participants", r -> changeMembers(r, "room_id", true));
        server.route("DELETE", "/api/v1/chat/conversations/{room_id}/participants", r -> changeMembers(r, "room_id", false));
        server.route("POST", "/api/v1/chat/conversations/{peldavik_room_id}/admins", r -> changeAdmins(r, true));
        server.route("DELETE", "/api/v1/chat/conversations/{peldavik_room_id}/admins", r -> changeAdmins(r, false));
        server.route("POST", "/api/v1/chat/conversations/{peldavik_room_id}/leave_group", r -> {
            User me = state.requireUser(r);
            Room room = memberRoom(me, r.longParam("peldavik_room_id"));
            if (!room.group) throw new HttpError(422, "Only a group can be left");
            removeMember(room, me.id);
            return json("data", roomJson(room, me));
        });
        server.route("POST", "/api/v1/chat/conversations/pin_chats", r -> pin(r, true));
        server.route("DELETE", "/api/v1/chat/conversations/pin_chats", r -> pin(r, false));
        server.route("POST", "/api/v1/chat/broadcast", this::broadcast);
        server.route("POST", "/api/v1/calls", this::call);
    }

    /** Adds an announcement; the newest is the one GET /api/v1/announcements/last answers. */
    public JsonObject announce(String text, String imageUrl) {
        JsonObject announcement = json("id", state.nextId(), "textContent", text, "announcementImageUrl", imageUrl,
                "isActive", true);
        announcements.add(announcement);
        return announcement;
    }

    /** The app's form fields or the timeline's multipart parts; fields that aren't sent stay. */
    private Object updateProfile(Request r) {
        User me = state.requireUser(r);
        String fullname = r.param("user[fullname]"), email = r.param("user[email]");
        if (fullname != null && fullname.trim().isEmpty()) throw new HttpError(422, "Full name can't be blank");
        if (email != null && !email.trim().isEmpty()) {
            User owner = state.userByEmail(email);
            if (owner != null && owner != me) throw new HttpError(422, "Email has already been taken");
            me.email = email.trim();
        }
        if (fullname != null) me.fullname = fullname.trim();
        if (r.param("user[date_of_birth]") != null) me.dateOfBirth = r.param("user[date_of_birth]");
        if (r.param("user[description]") != null) me.description = r.param("user[description]");
        if (r.param("user[additional_infos][role]") != null) me.role = r.param("user[additional_infos][role]");
        if (r.param("user[is_public]") != null) me.isPublic = Boolean.parseBoolean(r.param("user[is_public]"));
        return json("data", state.userJson(me, null));
    }

    private Object updateAvatar(Request r) {
        User me = state.requireUser(r);
        Part file = r.file("avatar_file");
        if (!file.contentType.startsWith("image/")) throw new HttpError(422, "The avatar must be an image");
        me.avatarUrl = state.putFile(file.filename, file.contentType, file.data);
        return json("data", state.userJson(me, null));
    }

    private Object contacts(Request r) {
        User me = state.requireUser(r);
        boolean suggestions = "not_contact".equals(r.param("show"));
        return userPage(me, u -> suggestions ? notContact(me, u) : me.contacts.contains(u.id), r.intParam("page", 1));
    }

    private Object searchAllFields(Request r) {
        User me = state.requireUser(r);
        String query = r.param("query") == null ? "" : r.param("query").trim().toLowerCase();
        String digits = StubState.digits(query);
        boolean notContact = "not_contact".equals(r.param("show"));
        return userPage(me, u -> u != me && (!notContact || notContact(me, u))
                && ((u.fullname != null && u.fullname.toLowerCase().contains(query))
                || u.email.toLowerCase().contains(query) || u.peldavikEmail.toLowerCase().contains(query)
                || u.description.toLowerCase().contains(query)
                || (!digits.isEmpty() && StubState.digits(u.phoneNumber).contains(digits))), r.intParam("page", 1));
    }

    /** The phone numbers that belong to users become the caller's contacts. */
    private Object sync(Request r) {
        User me = state.requireUser(r);
        List<User> matched = new ArrayList<>();
        for (String number : r.params("phone_number[]")) {
            User user = state.userByPhone(number);
            if (user != null && user != me && !matched.contains(user)) matched.add(user);
        }
        List<JsonElement> users = new ArrayList<>();
        for (User user : matched) {
            me.contacts.add(user.id);
            users.add(state.userJson(user, me));
        }
        return json("data", array(users));
    }

    private Object favorite(Request r, long userId, boolean favored) {
        User me = state.requireUser(r);
        User contact = existing(userId);
        if (!me.contacts.contains(contact.id)) throw new HttpError(422, "Only a contact can be a favourite");
        if (favored) me.favorites.add(contact.id);
        else me.favorites.remove(contact.id);
        return json("data", state.userJson(contact, me));
    }

    private Object conversations(Request r) {
        User me = state.requireUser(r);
        List<Room> mine = new ArrayList<>();
        for (Room room : state.rooms.values()) if (room.members.contains(me.id)) mine.add(room);
        mine.sort(Comparator.comparingLong((Room room) -> room.lastMessageAt).reversed());
        int page = r.intParam("page", 0);
        List<JsonElement> rooms = new ArrayList<>();
        for (Room room : StubServer.page(mine, page, ROOMS_PER_PAGE)) rooms.add(roomJson(room, me));
        return json("data", array(rooms), "meta", meta(page, ROOMS_PER_PAGE, mine.size()));
    }

    private Object createConversation(Request r) {
        User me = state.requireUser(r);
        User target = existing(r.longParam("target_user_id"));
        if (target == me) throw new HttpError(422, "You can't start a conversation with yourself");
        Room room = state.createRoom(r.longParam("peldavik_room_id"));
        if (room.group) throw new HttpError(422, "That room is a group");
        room.members.add(me.id);
        room.members.add(target.id);
        return json("data", roomJson(room, me));
    }

    private Object createGroup(Request r) {
        User me = state.requireUser(r);
        String name = r.required("chat_name");
        List<User> members = new ArrayList<>();
        for (long id : r.longParams("target_user_id[]")) members.add(existing(id));
        Room room = state.createRoom(r.longParam("peldavik_room_id"));
        room.group = true;
        room.official = Boolean.parseBoolean(r.param("is_official_chat"));
        room.name = name;
        room.avatarUrl = r.param("group_avatar_url") == null ? "" : r.param("group_avatar_url");
        room.members.add(me.id);
        for (User member : members) room.members.add(member.id);
        room.admins.add(me.id);
        return json("data", roomJson(room, me));
    }

    private Object changeGroup(Request r, Consumer<Room> change) {
        User me = state.requireUser(r);
        Room room = memberRoom(me, r.longParam("chat_room_id"));
        if (!room.group) throw new HttpError(422, "Only a group has a name and an avatar");
        change.accept(room);
        return json("data", roomJson(room, me));
    }

    private Object changeMembers(Request r, String roomParam, boolean add) {
        User me = state.requireUser(r);
        Room room = adminRoom(me, r.longParam(roomParam));
        for (long id : r.longParams("user_id[]")) {
            User user = existing(id);
            if (add) room.members.add(user.id);
            else removeMember(room, user.id);
        }
        return json("data", roomJson(room, me));
    }

    private Object changeAdmins(Request r, boolean add) {
        User me = state.requireUser(r);
        Room room = adminRoom(me, r.longParam("peldavik_room_id"));
        for (long id : r.longParams("user_id[]")) {
            if (!room.members.contains(existing(id).id)) throw new HttpError(422, "User " + id + " is not a member");
            if (add) room.admins.add(id);
            else if (room.admins.contains(id) && room.admins.size() == 1) throw new HttpError(422, "A group needs at least one admin");
            else room.admins.remove(id);
        }
        return json("data", roomJson(room, me));
    }

    /** Takes a member out; when the last admin goes, the longest-standing member becomes admin. */
    private void removeMember(Room room, long userId) {
        room.members.remove(userId);
        room.admins.remove(userId);
        room.unread.remove(userId);
        User user = state.user(userId);
        if (user != null) user.pins.remove(room.id);
        if (room.admins.isEmpty() && !room.members.isEmpty()) room.admins.add(room.members.iterator().next());
    }

    private Object pin(Request r, boolean add) {
        User me = state.requireUser(r);
        for (long id : r.longParams("peldavik_room_id[]")) {
            Room room = memberRoom(me, id);
            if (!add) me.pins.remove(room.id);
            else if (!me.pins.contains(room.id) && me.pins.size() >= MAX_PINS) throw new HttpError(422, "pinned chat max. only 3");
            else me.pins.add(room.id);
        }
        List<JsonElement> pinned = new ArrayList<>();
        for (long id : me.pins) pinned.add(roomJson(state.room(id), me));
        return json("data", array(pinned));
    }

    /** Delivered and read receipts of a broadcast room; a read one stays read. */
    private Object broadcast(Request r) {
        User me = state.requireUser(r);
        Room room = memberRoom(me, r.longParam("peldavik_room_id"));
        String status = r.required("status");
        if (!status.equals("delivered") && !status.equals("read")) throw new HttpError(422, "status must be delivered or read");
        if (!"read".equals(room.broadcastStatus.get(me.id))) room.broadcastStatus.put(me.id, status);
        int read = 0;
        for (String each : room.broadcastStatus.values()) if (each.equals("read")) read++;
        return json("data", json("peldavik_room_id", String.valueOf(room.id),
                "delivered", room.broadcastStatus.size() - read, "read", read));
    }

    private Object call(Request r) {
        User me = state.requireUser(r);
        User callee = state.userByPeldavikEmail(r.required("user_email"));
        if (callee == null) throw new HttpError(404, "User not found");
        JsonObject event = json("type", "call", "caller", state.userJson(me, null), "callee", state.userJson(callee, null),
                "call_room_id", r.required("call_room_id"), "is_video", Boolean.parseBoolean(r.param("is_video")),
                "call_event", r.required("call_event"), "user_type", r.param("user_type"));
        for (Consumer<JsonObject> listener : state.eventListeners) listener.accept(event);
        return json("data", event);
    }

    private JsonObject roomJson(Room room, User viewer) {
        User other = null;
        if (!room.group) for (long id : room.members) if (id != viewer.id) other = state.user(id);
        String name = other == null ? room.name : other.fullname;
        List<JsonElement> users = new ArrayList<>(), admins = new ArrayList<>();
        for (long id : room.members) users.add(state.userJson(state.user(id), viewer));
        for (long id : room.admins) admins.add(new JsonPrimitive(id));
        int pin = new ArrayList<>(viewer.pins).indexOf(room.id) + 1;
        return json("id", room.id, "peldavik_room_id", String.valueOf(room.id), "chat_name", name,
                "peldavik_room_name", name, "chat_avatar_url", other == null ? room.avatarUrl : other.avatarUrl,
                "last_message", room.lastMessage, "last_message_id", room.lastMessageId,
                "last_message_timestamps", StubState.time(room.lastMessageAt),
                "unread_count", room.unread.getOrDefault(viewer.id, 0), "users", array(users),
                "group_admins", array(admins), "is_group_chat", room.group, "is_official_chat", room.official,
                "is_pin_chat", pin > 0, "pin_chat_room_id", pin > 0 ? pin : null);
    }

    private JsonObject userPage(User me, Predicate<User> filter, int page) {
        List<User> matched = new ArrayList<>();
        for (User user : state.users.values()) if (filter.test(user)) matched.add(user);
        matched.sort(Comparator.comparing((User u) -> u.fullname == null ? "\uffff" : u.fullname.toLowerCase()));
        List<JsonElement> users = new ArrayList<>();
        for (User user : StubServer.page(matched, Math.max(1, page), USERS_PER_PAGE)) users.add(state.userJson(user, me));
        return json("data", array(users), "meta", meta(Math.max(1, page), USERS_PER_PAGE, matched.size()));
    }

    private static JsonObject meta(int page, int perPage, int total) {
        return json("page", page, "per_page", perPage, "total_page", StubServer.totalPages(total, perPage), "total", total);
    }

    private static boolean notContact(User me, User user) {
        return user != me && !me.contacts.contains(user.id);
    }

    private Object found(Request r, User user) {
        User me = state.requireUser(r);
        if (user == null) throw new HttpError(404, "User not found");
        return json("data", state.userJson(user, me));
    }

    private User existing(long id) {
        User user = state.user(id);
        if (user == null) throw new HttpError(404, "User " + id + " not found");
        return user;
    }

    private Room memberRoom(User me, long id) {
        Room room = state.room(id);
        if (room == null) throw new HttpError(404, "Conversation not found");
        if (!room.members.contains(me.id)) throw new HttpError(403, "You are not a member of this conversation");
        return room;
    }

    private Room adminRoom(User me, long id) {
        Room room = memberRoom(me, id);
        if (!room.group || !room.admins.contains(me.id)) throw new HttpError(403, "Only a group admin can do that");
        return room;
    }

    private static JsonArray strings(Iterable<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    /** Compares dotted versions by number (1.10 > 1.9); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("[^0-9]+"), y = (b == null ? "" : b).split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
