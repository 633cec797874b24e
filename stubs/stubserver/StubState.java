/*
 * Stand-in (issue 4): the in-memory state that the stand-in server's API families share: users
 * (with their contacts, favourites, pins, device tokens and feature flags), the access and
 * identity tokens issued at sign-in, chat rooms and uploaded files. The chat API and the MQTT
 * broker use the same object (StubServer.state): look a user up by access token
 * (userByToken / requireUser), identity token (userByIdentityToken) or chat email
 * (userByPeldavikEmail); create rooms with createRoom(nextId()) and keep their members, admins,
 * last message and unread counts here so that the app server's conversation list shows them.
 * Callers hold this object's lock (StubServer's handlers always do).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Consumer;

public class StubState {

    public static class User {
        public final long id;
        public String fullname;
        public String email = "", phoneNumber = "", peldavikEmail, avatarUrl = "", gender = "",
                dateOfBirth = "", description = "", role = "", countryCode = "";
        public boolean isPublic = true, official;
        public final Set<Long> contacts = new LinkedHashSet<>(), favorites = new LinkedHashSet<>();
        /** Pinned room ids, oldest pin first (a room's pin id is its place here, from 1). */
        public final Set<Long> pins = new LinkedHashSet<>();
        public final Set<String> deviceTokens = new LinkedHashSet<>();
        public final List<String> features = new ArrayList<>();

        User(long id) {
            this.id = id;
            this.peldavikEmail = "qisme_" + id + "@peldavik.example";
        }
    }

    public static class Room {
        public final long id;
        public String name = "", avatarUrl = "";
        public boolean group, official;
        public final Set<Long> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>();
        public String lastMessage = "";
        public long lastMessageId, lastMessageAt = System.currentTimeMillis();
        /** Unread messages per member id. */
        public final Map<Long, Integer> unread = new HashMap<>();
        /** Broadcast status ("delivered", "read") per member id. */
        public final Map<Long, String> broadcastStatus = new HashMap<>();

        Room(long id) {
            this.id = id;
        }

        /** Records a new message: it becomes the last one and is unread for the other members. */
        public void onMessage(long senderId, long messageId, String text) {
            lastMessage = text;
            lastMessageId = messageId;
            lastMessageAt = System.currentTimeMillis();
            for (long member : members) if (member != senderId) unread.merge(member, 1, Integer::sum);
        }

        public void markRead(long userId) {
            unread.remove(userId);
        }
    }

    public static class StoredFile {
        public final String name, contentType;
        public final byte[] data;

        StoredFile(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String minimumVersion;
    /** The feature flags each new user gets (GET /api/v1/me/features). */
    public final List<String> defaultFeatures = new ArrayList<>(Arrays.asList("timeline"));
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Long> accessTokens = new HashMap<>(), identityTokens = new HashMap<>();
    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** Told of each event the server raises (e.g. a call): the chat API delivers them. */
    public final List<Consumer<JsonObject>> eventListeners = new ArrayList<>();
    public final SecureRandom random = new SecureRandom();
    /** The server's own URL, set when it starts; uploaded files are served under it. */
    public String baseUrl = "";
    private final Map<String, StoredFile> files = new HashMap<>();
    private long lastId;

    StubState(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    /** A new id, unique over every kind of object. */
    public long nextId() {
        return ++lastId;
    }

    /** Creates a user; official accounts are every later user's contacts. */
    public User createUser(String phoneNumber, String email, String fullname) {
        User user = new User(nextId());
        user.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        user.email = email == null ? "" : email;
        user.fullname = fullname;
        user.features.addAll(defaultFeatures);
        for (User other : users.values()) if (other.official) user.contacts.add(other.id);
        users.put(user.id, user);
        return user;
    }

    public User user(long id) {
        return users.get(id);
    }

    /** Phone numbers match on their digits alone (+62 812-3 and 628123 are the same). */
    public User userByPhone(String phoneNumber) {
        String digits = digits(phoneNumber);
        for (User user : users.values()) if (!digits.isEmpty() && digits(user.phoneNumber).equals(digits)) return user;
        return null;
    }

    public User userByEmail(String email) {
        for (User user : users.values()) if (!user.email.isEmpty() && user.email.equalsIgnoreCase(email.trim())) return user;
        return null;
    }

    public User userByPeldavikEmail(String peldavikEmail) {
        for (User user : users.values()) if (user.peldavikEmail.equalsIgnoreCase(peldavikEmail.trim())) return user;
        return null;
    }

    public User userByToken(String accessToken) {
        Long id = accessToken == null ? null : accessTokens.get(accessToken);
        return id == null ? null : users.get(id);
    }

    public User userByIdentityToken(String identityToken) {
        Long id = identityToken == null ? null : identityTokens.get(identityToken);
        return id == null ? null : users.get(id);
    }

    /** The user whose access_token the request carries; an unknown token is answered with 401. */
    public User requireUser(StubServer.Request request) {
        User user = userByToken(request.param("access_token"));
        if (user == null) throw new StubServer.HttpError(401, "Invalid access token, please sign in again");
        return user;
    }

    public String issueAccessToken(User user) {
        String token = token();
        accessTokens.put(token, user.id);
        return token;
    }

    public String issueIdentityToken(User user) {
        String token = token();
        identityTokens.put(token, user.id);
        return token;
    }

    public String token() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) token.append(Integer.toHexString(random.nextInt(16)));
        return token.toString();
    }

    public Room room(long id) {
        return rooms.get(id);
    }

    /** The room with this id, created (empty) if there is none yet. */
    public Room createRoom(long id) {
        return rooms.computeIfAbsent(id, Room::new);
    }

    /** Keeps the bytes and returns the URL they are served at. */
    public String putFile(String name, String contentType, byte[] data) {
        String id = String.valueOf(nextId());
        String safeName = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, new StoredFile(safeName, contentType, data));
        return baseUrl + "/files/" + id + "/" + safeName;
    }

    public StoredFile file(String id) {
        return files.get(id);
    }

    /**
     * A user as the app server sends it (User and QIdentity): snake_case keys; is_contact and
     * is_favored as seen by viewer (left out when viewer is null). A new user's fullname is null.
     */
    public JsonObject userJson(User user, User viewer) {
        JsonObject json = StubServer.json("id", user.id, "fullname", user.fullname, "email", user.email,
                "phone_number", user.phoneNumber, "peldavik_email", user.peldavikEmail,
                "avatar_url", user.avatarUrl, "gender", user.gender, "date_of_birth", user.dateOfBirth,
                "description", user.description, "is_public", user.isPublic, "is_official", user.official,
                "country_code", user.countryCode, "additional_infos", StubServer.json("role", user.role));
        if (viewer != null) {
            json.addProperty("is_contact", viewer.contacts.contains(user.id));
            json.addProperty("is_favored", viewer.favorites.contains(user.id));
        }
        return json;
    }

    /** A time as the app parses it: yyyy-MM-dd'T'HH:mm:ss'Z' in UTC. */
    public static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static String digits(String phoneNumber) {
        return phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
    }

    /** A few users to find, the first an official account. */
    void seed() {
        User official = createUser("", "official@qisme.example", "Qisme Official");
        official.official = true;
        official.description = "News and tips from the Qisme team";
        for (User user : users.values()) if (user != official) user.contacts.add(official.id);
        createUser("+6281200000001", "ayu@example.com", "Ayu Lestari").description = "Coffee first";
        createUser("+6281200000002", "budi@example.com", "Budi Santoso").description = "Cyclist";
        createUser("+6281200000003", "citra@example.com", "Citra Dewi").description = "Designer";
    }
}
