package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonParser;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.local.PeldavikCacheManager;
import com.peldavik.sdk.chat.core.data.local.PeldavikDataStore;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.event.PeldavikChatRoomEvent;
import com.peldavik.sdk.chat.core.event.PeldavikClearCommentsEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentDeletedEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentReceivedEvent;
import com.peldavik.sdk.chat.core.event.PeldavikUserStatusEvent;
import com.peldavik.sdk.chat.core.util.PeldavikAndroidUtil;
import com.peldavik.sdk.chat.core.util.PeldavikErrorLogger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Realtime over MQTT, on the broker that the chat server names (GET /api/v2/mqtt/lb). While a user
 * is set it listens to the user's comments ("u/<email>/c") and events ("u/<email>/n"), publishes
 * the user's presence ("u/<email>/s", retained), and listens to the rooms and users the chat screens
 * ask for ("r/<room id>": typing, delivered, read and room changes; "u/<email>/s"). What it hears is
 * stored and posted on the EventBus: PeldavikCommentReceivedEvent, PeldavikCommentDeletedEvent,
 * PeldavikClearCommentsEvent, PeldavikChatRoomEvent and PeldavikUserStatusEvent. Read and delivered
 * marks go to the server over REST. Connecting, subscribing and the presence updates run one at a
 * time on the pusher's own thread; after a lost connection it connects again.
 */
public class PeldavikPusherApi implements MqttCallback {
    private static final int RETRY_SECONDS = 5;
    private static final int STATUS_SECONDS = 30;
    private static final long TIMEOUT = 10000;
    private static PeldavikPusherApi instance;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "peldavik-pusher");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Long, PeldavikChatRoom> rooms = new ConcurrentHashMap<>();
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    private volatile MqttAsyncClient client;
    /** The email of the user that the client is connected for. */
    private volatile String email;
    private volatile ScheduledFuture<?> statusTask;

    public static synchronized PeldavikPusherApi getInstance() {
        if (instance == null) {
            instance = new PeldavikPusherApi();
        }
        return instance;
    }

    private PeldavikPusherApi() {
    }

    /**
     * Drops the connection, if any, and connects for the user that is set now (none when no user is
     * set). The rooms and users listened to stay listened to.
     */
    public void restartConnection() {
        closeClient();
        scheduler.execute(ConnectTask.create(this));
    }

    synchronized void connect() {
        PeldavikAccount account = Peldavik.getPeldavikAccount();
        if (account == null || isConnected()) {
            return;
        }
        closeClient();
        PeldavikCacheManager cache = PeldavikCacheManager.getInstance();
        if (cache.getMqttBrokerUrl() == null) {
            // On an answer, this connects again with the broker that the server names.
            getMqttBrokerUrlFromLB();
            if (cache.getMqttBrokerUrl() == null) {
                scheduler.schedule(ConnectTask.create(this), RETRY_SECONDS, TimeUnit.SECONDS);
            }
            return;
        }
        MqttAsyncClient mqtt = null;
        try {
            mqtt = new MqttAsyncClient(cache.getMqttBrokerUrl(), MqttAsyncClient.generateClientId(), new MemoryPersistence());
            mqtt.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            // The server marks this user offline when the connection drops.
            options.setUserName(account.getEmail());
            options.setCleanSession(true);
            mqtt.connect(options).waitForCompletion(TIMEOUT);
        } catch (MqttException e) {
            PeldavikErrorLogger.print(e);
            close(mqtt);
            // The broker may have moved: ask the server again.
            cache.cacheMqttBrokerUrl(null);
            scheduler.schedule(ConnectTask.create(this), RETRY_SECONDS, TimeUnit.SECONDS);
            return;
        }
        client = mqtt;
        email = account.getEmail();
        scheduler.execute(ListenCommentTask.create(this));
        scheduler.execute(ListenNotificationTask.create(this));
        for (PeldavikChatRoom room : rooms.values()) {
            listenRoom(room);
        }
        for (String user : users) {
            listenUserStatus(user);
        }
        scheduleUserStatus();
    }

    @Override
    public void connectionLost(Throwable cause) {
        PeldavikErrorLogger.print(cause);
        scheduler.schedule(ConnectTask.create(this), RETRY_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // An exception here would drop the connection.
        try {
            String text = new String(message.getPayload(), StandardCharsets.UTF_8);
            String[] parts = topic.split("/");
            if (parts[0].equals("r")) {
                handleRoomEvent(Long.parseLong(parts[1]), new JSONObject(text));
            } else if (parts[2].equals("c")) {
                PeldavikComment comment = PeldavikApiParser.parsePeldavikComment(new JsonParser().parse(text).getAsJsonObject());
                // The user's own comments come with the server's answer when sent here (and with
                // sync when sent elsewhere); a late copy must not bring back one cleared since.
                if (!comment.getSenderEmail().equalsIgnoreCase(email)) {
                    handleReceivedComment(comment);
                }
            } else if (parts[2].equals("n")) {
                handleNotification(new JSONObject(text));
            } else if (parts[2].equals("s")) {
                JSONObject status = new JSONObject(text);
                EventBus.getDefault().post(new PeldavikUserStatusEvent(parts[1], status.getBoolean("online"),
                        new Date(status.getLong("last_seen"))));
            }
        } catch (RuntimeException | JSONException e) {
            PeldavikErrorLogger.print(e);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Listens to the user's new comments, and takes those that came while this device was not
     * listening.
     */
    void listenComment() {
        subscribe("u/" + email + "/c");
        for (PeldavikComment comment : PeldavikApi.getInstance()
                .sync(PeldavikCacheManager.getInstance().getLastCommentId()).toList().toBlocking().first()) {
            handleReceivedComment(comment);
        }
    }

    /**
     * Listens to the user's events, and takes those that came while this device was not listening.
     */
    void listenNotification() {
        subscribe("u/" + email + "/n");
        listenEvent(PeldavikCacheManager.getInstance().getLastEventId());
    }

    /**
     * A comment from the server: stored unless it is stored already (then nothing more happens),
     * marked delivered when another user sent it, and told to the chat screens (handleComment).
     */
    public static void handleReceivedComment(PeldavikComment comment) {
        PeldavikDataStore dataStore = Peldavik.getDataStore();
        PeldavikCacheManager cache = PeldavikCacheManager.getInstance();
        synchronized (PeldavikPusherApi.class) {
            PeldavikComment stored = dataStore.getComment(comment.getUniqueId());
            if (stored != null && stored.getId() == comment.getId()) {
                return;
            }
            dataStore.addOrUpdate(comment);
            cache.setLastCommentId(Math.max(cache.getLastCommentId(), comment.getId()));
        }
        PeldavikAndroidUtil.runOnBackgroundThread(HandleReceivedCommentTask.create(comment));
    }

    static void markDeliveredAndHandle(PeldavikComment comment) {
        PeldavikAccount account = Peldavik.getPeldavikAccount();
        if (account != null && !account.getEmail().equalsIgnoreCase(comment.getSenderEmail())) {
            getInstance().setUserDelivery(comment.getRoomId(), comment.getId());
        }
        handleComment(comment);
    }

    /**
     * Posts a PeldavikCommentReceivedEvent for the comment.
     */
    public static void handleComment(PeldavikComment comment) {
        PeldavikAndroidUtil.runOnBackgroundThread(PostCommentReceivedEventTask.create(comment));
    }

    static void postCommentReceivedEvent(PeldavikComment comment) {
        EventBus.getDefault().post(new PeldavikCommentReceivedEvent(comment));
    }

    /**
     * An event of the user's, as the server lists them ({id, action_topic, payload, timestamp}):
     * a deleted comment ("delete_message") is deleted or, when soft, emptied here, and a cleared
     * room ("clear_room") loses its comments up to the event's time here; each is posted on the
     * EventBus.
     */
    public static void handleNotification(JSONObject event) {
        PeldavikCacheManager cache = PeldavikCacheManager.getInstance();
        synchronized (PeldavikPusherApi.class) {
            cache.setLastEventId(Math.max(cache.getLastEventId(), event.optLong("id")));
        }
        JSONObject payload = event.optJSONObject("payload");
        PeldavikDataStore dataStore = Peldavik.getDataStore();
        if ("delete_message".equals(event.optString("action_topic"))) {
            PeldavikComment comment = dataStore.getComment(payload.optString("unique_id"));
            if (comment == null) {
                return;
            }
            boolean hardDelete = payload.optBoolean("is_hard_delete");
            if (hardDelete) {
                dataStore.delete(comment);
            } else {
                comment.setMessage("");
                dataStore.addOrUpdate(comment);
            }
            EventBus.getDefault().post(new PeldavikCommentDeletedEvent(comment, hardDelete));
        } else if ("clear_room".equals(event.optString("action_topic"))) {
            long roomId = payload.optLong("room_id");
            dataStore.deleteCommentsByRoomId(roomId, event.optLong("timestamp"));
            EventBus.getDefault().post(new PeldavikClearCommentsEvent(roomId, event.optLong("timestamp")));
        }
    }

    /**
     * A message on a room's topic: typing, a member's delivered or read mark (also kept in the
     * stored room's member), or a change of the room's name or members (also stored).
     */
    private void handleRoomEvent(long roomId, JSONObject message) throws JSONException {
        String type = message.getString("type");
        String user = message.optString("email");
        PeldavikChatRoom room = Peldavik.getDataStore().getChatRoom(roomId);
        if (room != null) {
            // Only the room and its members are stored again, not a comment deleted meanwhile.
            room.setLastComment(null);
        }
        PeldavikChatRoomEvent event;
        if (type.equals("typing")) {
            if (user.equalsIgnoreCase(email)) {
                return;
            }
            event = new PeldavikChatRoomEvent(roomId, PeldavikChatRoomEvent.Event.TYPING, user,
                    message.getBoolean("typing"), 0, null, null);
        } else if (type.equals("delivered") || type.equals("read")) {
            boolean read = type.equals("read");
            long commentId = message.getLong("comment_id");
            if (room != null) {
                for (PeldavikRoomMember member : room.getMember()) {
                    if (member.getEmail().equalsIgnoreCase(user) && read) {
                        member.setLastReadCommentId(Math.max(member.getLastReadCommentId(), commentId));
                    } else if (member.getEmail().equalsIgnoreCase(user)) {
                        member.setLastDeliveredCommentId(Math.max(member.getLastDeliveredCommentId(), commentId));
                    }
                }
                Peldavik.getDataStore().addOrUpdate(room);
            }
            if (user.equalsIgnoreCase(email)) {
                // The account's own marks tick none of its messages.
                return;
            }
            event = new PeldavikChatRoomEvent(roomId, read ? PeldavikChatRoomEvent.Event.READ
                    : PeldavikChatRoomEvent.Event.DELIVERED, user, false, commentId, null, null);
        } else if (type.equals("room_name")) {
            if (room != null) {
                room.setName(message.getString("name"));
                Peldavik.getDataStore().addOrUpdate(room);
            }
            event = new PeldavikChatRoomEvent(roomId, PeldavikChatRoomEvent.Event.NAME_CHANGED, null, false, 0,
                    message.getString("name"), null);
        } else {
            JSONObject json = message.getJSONObject("member");
            PeldavikRoomMember member = new PeldavikRoomMember();
            member.setEmail(json.getString("email"));
            member.setUsername(json.getString("username"));
            member.setAvatar(json.optString("avatar_url"));
            boolean added = type.equals("member_added");
            if (room != null) {
                for (Iterator<PeldavikRoomMember> it = room.getMember().iterator(); it.hasNext(); ) {
                    if (it.next().getEmail().equalsIgnoreCase(member.getEmail())) {
                        it.remove();
                    }
                }
                if (added) {
                    room.getMember().add(member);
                }
                Peldavik.getDataStore().addOrUpdate(room);
            }
            event = new PeldavikChatRoomEvent(roomId, added ? PeldavikChatRoomEvent.Event.MEMBER_ADDED
                    : PeldavikChatRoomEvent.Event.MEMBER_REMOVED, member.getEmail(), false, 0, null, member);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Asks the server for the broker's URL, keeps it and, while a user is set, connects to it.
     */
    private void getMqttBrokerUrlFromLB() {
        PeldavikApi.getInstance().getMqttBaseUrl()
                .map(ToBrokerUrlFunc.create())
                .doOnNext(CacheBrokerUrlAction.create())
                .filter(IsUserSetForBrokerFunc.create())
                .subscribe(RestartWithBrokerAction.create(this), BrokerUrlErrorAction.create());
    }

    /**
     * The URL as Paho takes it: "tcp://" is added when it names no scheme.
     */
    static Object toBrokerUrl(String url) {
        return url.contains("://") ? url : "tcp://" + url;
    }

    static void cacheBrokerUrl(String url) {
        PeldavikCacheManager.getInstance().cacheMqttBrokerUrl(url);
    }

    static Object isUserSetForBroker(String url) {
        return Peldavik.hasSetupUser();
    }

    static void restartWithBroker(PeldavikPusherApi pusher, String url) {
        pusher.restartConnection();
    }

    /**
     * Listens to the room's typing, delivered and read marks and changes (PeldavikChatRoomEvent),
     * until unlistenRoom; also after the connection is made again.
     */
    public void listenRoom(PeldavikChatRoom room) {
        scheduler.execute(ListenRoomTask.create(this, room));
    }

    static void subscribeRoom(PeldavikPusherApi pusher, PeldavikChatRoom room) {
        pusher.rooms.put(room.getId(), room);
        pusher.subscribe("r/" + room.getId());
    }

    public void unlistenRoom(PeldavikChatRoom room) {
        rooms.remove(room.getId());
        unsubscribe("r/" + room.getId());
    }

    /**
     * Listens to the user's presence (PeldavikUserStatusEvent), until unlistenUserStatus; the last
     * one known comes first.
     */
    public void listenUserStatus(String user) {
        scheduler.execute(ListenUserStatusTask.create(this, user));
    }

    static void subscribeUserStatus(PeldavikPusherApi pusher, String user) {
        pusher.users.add(user);
        pusher.subscribe("u/" + user + "/s");
    }

    public void unlistenUserStatus(String user) {
        users.remove(user);
        unsubscribe("u/" + user + "/s");
    }

    /**
     * Tells the server that the user has read the room's comments up to this one.
     */
    public void setUserRead(long roomId, long commentId) {
        Observable.fromCallable(FindRoomForReadCall.create(roomId))
                .filter(IsReadRoomStoredFunc.create())
                .flatMap(SendReadStatusFunc.create(roomId, commentId))
                .subscribeOn(Schedulers.io())
                .subscribe(ReadStatusSentAction.create(), SetUserReadErrorAction.create());
    }

    static Object findRoomForRead(long roomId) throws Exception {
        return Peldavik.getDataStore().getChatRoom(roomId);
    }

    static Object isReadRoomStored(PeldavikChatRoom room) {
        return room != null;
    }

    static Object sendReadStatus(long roomId, long commentId, PeldavikChatRoom room) {
        return PeldavikApi.getInstance().updateCommentStatus(roomId, commentId, 0);
    }

    static void onReadStatusSent(Void result) {
    }

    /**
     * Tells the server that the user has received the room's comments up to this one.
     */
    public void setUserDelivery(long roomId, long commentId) {
        Observable.fromCallable(FindRoomForDeliveryCall.create(roomId))
                .filter(IsDeliveryRoomStoredFunc.create())
                .filter(IsUserSetForDeliveryFunc.create())
                .flatMap(SendDeliveryStatusFunc.create(roomId, commentId))
                .subscribeOn(Schedulers.io())
                .subscribe(DeliveryStatusSentAction.create(), SetUserDeliveryErrorAction.create());
    }

    static Object findRoomForDelivery(long roomId) throws Exception {
        return Peldavik.getDataStore().getChatRoom(roomId);
    }

    static Object isDeliveryRoomStored(PeldavikChatRoom room) {
        return room != null;
    }

    /**
     * Comments come in the background, also while the user signs out: the mark is for a user still set.
     */
    static Object isUserSetForDelivery(PeldavikChatRoom room) {
        return Peldavik.hasSetupUser();
    }

    static Object sendDeliveryStatus(long roomId, long commentId, PeldavikChatRoom room) {
        return PeldavikApi.getInstance().updateCommentStatus(roomId, 0, commentId);
    }

    static void onDeliveryStatusSent(Void result) {
    }

    /**
     * Takes the user's events after startEventId from the server (PeldavikApi.getEvents hands each
     * to handleNotification).
     */
    void listenEvent(long startEventId) {
        scheduler.execute(ListenEventTask.create(this, startEventId));
    }

    static void fetchEvents(PeldavikPusherApi pusher, long startEventId) {
        // Signed out meanwhile: the next connection takes them.
        if (!pusher.isConnected()) {
            return;
        }
        try {
            PeldavikApi.getInstance().getEvents(startEventId).toBlocking().subscribe();
        } catch (RuntimeException e) {
            PeldavikErrorLogger.print(e);
        }
    }

    /**
     * Publishes that the user is online now and again every STATUS_SECONDS while connected, so
     * that the last seen time stays fresh.
     */
    private void scheduleUserStatus() {
        statusTask = scheduler.scheduleAtFixedRate(PublishOnlineTask.create(this), 0,
                STATUS_SECONDS, TimeUnit.SECONDS);
    }

    static void publishOnline(PeldavikPusherApi pusher) {
        pusher.setUserStatus(true);
    }

    /**
     * Publishes the user's presence, with now as the last seen time.
     */
    public void setUserStatus(boolean online) {
        publish(client, "u/" + email + "/s", status(online), 1, true);
    }

    /**
     * Tells the room's members that the user types, or stopped.
     */
    public void setUserTyping(long roomId, boolean typing) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "typing").put("email", email).put("typing", typing);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        publish(client, "r/" + roomId, message, 0, false);
    }

    /**
     * Disconnects (the user is then offline) and forgets the rooms and users listened to; on sign-out.
     */
    public void disconnect() {
        closeClient();
        rooms.clear();
        users.clear();
    }

    private boolean isConnected() {
        MqttAsyncClient mqtt = client;
        return mqtt != null && mqtt.isConnected();
    }

    private synchronized void closeClient() {
        ScheduledFuture<?> task = statusTask;
        if (task != null) {
            task.cancel(false);
        }
        MqttAsyncClient mqtt = client;
        client = null;
        if (mqtt != null && mqtt.isConnected()) {
            publish(mqtt, "u/" + email + "/s", status(false), 1, true);
            try {
                mqtt.disconnect(1000).waitForCompletion(TIMEOUT);
            } catch (MqttException e) {
                PeldavikErrorLogger.print(e);
            }
        }
        close(mqtt);
    }

    private static void close(MqttAsyncClient mqtt) {
        if (mqtt != null) {
            try {
                mqtt.setCallback(null);
                mqtt.close();
            } catch (MqttException e) {
                PeldavikErrorLogger.print(e);
            }
        }
    }

    private static JSONObject status(boolean online) {
        try {
            return new JSONObject().put("online", online).put("last_seen", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Subscribes and waits until the broker confirms, so that what is published after is heard.
     */
    private void subscribe(String topic) {
        MqttAsyncClient mqtt = client;
        if (mqtt != null && mqtt.isConnected()) {
            try {
                mqtt.subscribe(topic, 1).waitForCompletion(TIMEOUT);
            } catch (MqttException e) {
                PeldavikErrorLogger.print(e);
            }
        }
    }

    private void unsubscribe(String topic) {
        MqttAsyncClient mqtt = client;
        if (mqtt != null && mqtt.isConnected()) {
            try {
                mqtt.unsubscribe(topic);
            } catch (MqttException e) {
                PeldavikErrorLogger.print(e);
            }
        }
    }

    private static void publish(MqttAsyncClient mqtt, String topic, JSONObject message, int qos, boolean retained) {
        if (mqtt != null && mqtt.isConnected()) {
            try {
                mqtt.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), qos, retained);
            } catch (MqttException e) {
                PeldavikErrorLogger.print(e);
            }
        }
    }
}
