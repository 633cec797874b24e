/*
 * Drives realtime chat end to end against a local StubServer. The account under test signs in
 * through the SDK, and the other account acts through REST calls (rest, sdkToken) and its own Paho
 * MQTT client (listen). Two queues gather what arrives: events gets every EventBus post, and heard
 * gets each MQTT payload on the other client's topics, parsed as JSON. The await helpers poll a
 * queue for up to 15 seconds and return the first matching item, removing every item they pass
 * over. setUp must seed and start the server and init the SDK before a test signs in.
 */
package com.peldavik.sdk.chat.core.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.event.PeldavikChatRoomEvent;
import com.peldavik.sdk.chat.core.event.PeldavikClearCommentsEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentDeletedEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentReceivedEvent;
import com.peldavik.sdk.chat.core.event.PeldavikUserStatusEvent;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Realtime between two accounts: the one under test runs through the SDK (Peldavik, one user per
 * process), the other one through the server's REST API and a plain MQTT client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PeldavikPusherApiTest {
    /**
     * Consumed by the typed await, so an event skipped while waiting for another type is gone for
     * later waits.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Filled on Paho's callback thread; the blocking queue lets the test thread wait on it.
     */
    private final BlockingQueue<JsonObject> heard = new LinkedBlockingQueue<>();
    private StubServer server;
    private MqttClient other;

    @Before
    public void setUp() throws Exception {
        // Both the SDK (through init) and the rest and identityToken calls go to this server's
        // url().
        server = new StubServer().seed().start();
        // The app id "qisme" here matches the PELDAVIK_SDK_APP_ID header and the user[app_id]
        // field used by the helpers below.
        Peldavik.init(RuntimeEnvironment.getApplication(), "qisme", server.url());
        // Registered before any sign-in, so no event posted while a test sets up is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Guarded because typingAndPresenceReachTheOtherSide already clears the user itself.
        if (Peldavik.hasSetupUser()) Peldavik.clearUser();
        // other stays null if a test fails before listen runs.
        if (other != null && other.isConnected()) other.disconnect();
        server.stop();
    }

    /**
     * An Object parameter makes EventBus deliver every posted event type here.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void commentReachesOpenRoomWithoutSyncAndIsMarkedThenDeletedAndCleared() throws Exception {
        // Ayu never signs into the SDK; her token only authorizes her REST calls.
        String ayuToken = sdkToken("ayu@example.com");
        Peldavik.setUserWithIdentityToken(identityToken("budi@example.com")).toBlocking().first();
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(email("ayu@example.com")).build().toBlocking().first();
        PeldavikPusherApi.getInstance().listenRoom(room);
        listen("ayu@example.com", "r/" + room.getId(), "u/" + email("budi@example.com") + "/s");
        // Budi's online status on his status topic shows that the SDK's realtime connection is up
        // before anything is posted.
        hear(m -> m.has("online") && m.get("online").getAsBoolean());

        // The unique_temp_id t1 is what the later delete_messages call targets.
        long id = rest("ayu@example.com", ayuToken, "/api/v2/sdk/post_comment", "{\"topic_id\":" + room.getId()
                + ",\"comment\":\"Halo Budi\",\"unique_temp_id\":\"t1\"}").getAsJsonObject("comment").get("id").getAsLong();

        // The comment arrives through the realtime push alone, with no sync call in between.
        PeldavikComment comment = await(PeldavikCommentReceivedEvent.class, e -> true).getPeldavikComment();
        assertEquals("Halo Budi", comment.getMessage());
        assertEquals(room.getId(), comment.getRoomId());
        assertEquals(id, Peldavik.getDataStore().getChatRoom(room.getId()).getLastComment().getId());
        // The SDK itself publishes a delivered mark on the room topic, carrying Budi's email and
        // the new comment's id.
        JsonObject delivered = hear(m -> m.has("type") && m.get("type").getAsString().equals("delivered"));
        assertEquals(email("budi@example.com"), delivered.get("email").getAsString());
        assertEquals(id, delivered.get("comment_id").getAsLong());

        PeldavikPusherApi.getInstance().setUserRead(room.getId(), id);
        assertEquals(id, hear(m -> m.has("type") && m.get("type").getAsString().equals("read")).get("comment_id").getAsLong());

        rest("ayu@example.com", ayuToken, "/api/v2/sdk/delete_messages", "{\"unique_ids\":[\"t1\"],\"is_hard_delete\":true}");
        PeldavikCommentDeletedEvent deleted = await(PeldavikCommentDeletedEvent.class, e -> true);
        assertTrue(deleted.isHardDelete());
        assertEquals("t1", deleted.getPeldavikComment().getUniqueId());
        assertNull(Peldavik.getDataStore().getComment("t1"));

        // A second comment gives the room a last comment to clear, and awaiting its event keeps it
        // from arriving after the clear.
        rest("ayu@example.com", ayuToken, "/api/v2/sdk/post_comment", "{\"topic_id\":" + room.getId() + ",\"comment\":\"Lagi\"}");
        await(PeldavikCommentReceivedEvent.class, e -> true);
        // The clear is sent as Budi with the SDK's own token and names the room by its unique id,
        // while the event carries the numeric id.
        rest("budi@example.com", Peldavik.getPeldavikAccount().getToken(), "/api/v2/sdk/clear_room_messages",
                "{\"room_channel_ids\":[\"" + room.getUniqueId() + "\"]}");
        assertEquals(room.getId(), await(PeldavikClearCommentsEvent.class, e -> true).getRoomId());
        assertNull(Peldavik.getDataStore().getChatRoom(room.getId()).getLastComment());
    }

    @Test
    public void deliveredAndReadMarksReachTheSender() throws Exception {
        String budiToken = sdkToken("budi@example.com");
        Peldavik.setUserWithIdentityToken(identityToken("ayu@example.com")).toBlocking().first();
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(email("budi@example.com")).build().toBlocking().first();
        PeldavikPusherApi.getInstance().listenRoom(room);
        // Only Ayu's status topic is needed here, to learn that the SDK is connected.
        listen("budi@example.com", "u/" + email("ayu@example.com") + "/s");
        hear(m -> m.has("online") && m.get("online").getAsBoolean());
        // Ayu posts through PeldavikApi directly, and the returned comment carries the
        // server-assigned id used below.
        PeldavikComment sent = PeldavikApi.getInstance().postComment(PeldavikComment.generateMessage(room.getId(), "Hi"))
                .toBlocking().first();

        String status = "/api/v2/sdk/update_comment_status";
        // The read mark is only sent after DELIVERED is awaited; waiting for READ would otherwise
        // drop a DELIVERED event still in the queue.
        rest("budi@example.com", budiToken, status, "{\"room_id\":" + room.getId() + ",\"last_comment_received_id\":" + sent.getId() + "}");
        PeldavikChatRoomEvent delivered = await(PeldavikChatRoomEvent.class, e -> e.getEvent() == PeldavikChatRoomEvent.Event.DELIVERED);
        rest("budi@example.com", budiToken, status, "{\"room_id\":" + room.getId() + ",\"last_comment_read_id\":" + sent.getId() + "}");
        PeldavikChatRoomEvent read = await(PeldavikChatRoomEvent.class, e -> e.getEvent() == PeldavikChatRoomEvent.Event.READ);

        assertEquals(room.getId(), delivered.getRoomId());
        assertEquals(email("budi@example.com"), delivered.getUser());
        assertEquals(sent.getId(), delivered.getCommentId());
        assertEquals(sent.getId(), read.getCommentId());
        // In this two-member room, Budi's delivered and read ids both equal sent's id and Ayu's
        // stay 0.
        for (PeldavikRoomMember member : Peldavik.getDataStore().getRoomMembers(room.getId())) {
            boolean budi = member.getEmail().equals(email("budi@example.com"));
            assertEquals(budi ? sent.getId() : 0, member.getLastDeliveredCommentId());
            assertEquals(budi ? sent.getId() : 0, member.getLastReadCommentId());
        }
    }

    @Test
    public void typingAndPresenceReachTheOtherSide() throws Exception {
        Peldavik.setUserWithIdentityToken(identityToken("ayu@example.com")).toBlocking().first();
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(email("budi@example.com")).build().toBlocking().first();
        String ayu = email("ayu@example.com");
        String budi = email("budi@example.com");
        PeldavikPusherApi.getInstance().listenRoom(room);
        // Without this subscription no PeldavikUserStatusEvent for Budi would be posted.
        PeldavikPusherApi.getInstance().listenUserStatus(budi);
        listen("budi@example.com", "r/" + room.getId(), "u/" + ayu + "/s");
        assertTrue(hear(m -> m.has("online")).get("online").getAsBoolean());

        // The status goes out at QoS 1 and retained, and the typing notice goes out at QoS 0 and
        // not retained.
        other.publish("u/" + budi + "/s", "{\"online\":true,\"last_seen\":1700000000000}".getBytes(), 1, true);
        other.publish("r/" + room.getId(), ("{\"type\":\"typing\",\"email\":\"" + budi + "\",\"typing\":true}").getBytes(), 0, false);
        PeldavikUserStatusEvent status = await(PeldavikUserStatusEvent.class, e -> e.getUser().equals(budi));
        assertTrue(status.isOnline());
        // The last_seen milliseconds come through unchanged as the Date's time.
        assertEquals(1700000000000L, status.getLastSeen().getTime());
        PeldavikChatRoomEvent typing = await(PeldavikChatRoomEvent.class, e -> e.getEvent() == PeldavikChatRoomEvent.Event.TYPING);
        assertEquals(budi, typing.getUser());
        assertTrue(typing.isTyping());

        PeldavikPusherApi.getInstance().setUserTyping(room.getId(), true);
        // Matching on Ayu's email skips Budi's own typing message from above, which his client
        // also hears on the room topic.
        assertTrue(hear(m -> m.has("typing") && m.get("email").getAsString().equals(ayu)).get("typing").getAsBoolean());

        // Taken before sign-out, so the last_seen published on clearUser must be at or after it.
        long signedOut = System.currentTimeMillis();
        Peldavik.clearUser();
        JsonObject offline = hear(m -> m.has("online") && !m.get("online").getAsBoolean());
        assertTrue(offline.get("last_seen").getAsLong() >= signedOut);
    }

    /** The other account's MQTT client, hearing the topics. */
    private void listen(String account, String... topics) throws Exception {
        // Each call makes a fresh client with a random id and in-memory persistence.
        other = new MqttClient(server.brokerUrl(), MqttClient.generateClientId(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        // The broker identifies the client by the account's chat email, so the user name is that
        // email.
        options.setUserName(email(account));
        other.connect(options);
        for (String topic : topics) {
            // Every payload on these topics must be a JSON object, since it is parsed as one on
            // Paho's thread.
            other.subscribe(topic, 1, (t, message) -> heard.add(new JsonParser().parse(new String(message.getPayload())).getAsJsonObject()));
        }
    }

    private JsonObject hear(Predicate<JsonObject> match) throws InterruptedException {
        return await(heard, match);
    }

    private <T> T await(Class<T> type, Predicate<T> match) throws InterruptedException {
        // The instance check comes before the predicate, so match only ever sees values of type T.
        return type.cast(await(events, e -> type.isInstance(e) && match.test(type.cast(e))));
    }

    private static <T> T await(BlockingQueue<T> queue, Predicate<T> match) throws InterruptedException {
        // The deadline is fixed once, and each poll waits only for the time left: after 14 s of
        // non-matching items, the next poll waits at most 1 s.
        long deadline = System.currentTimeMillis() + 15000;
        // After the deadline, poll still returns queued items at once and yields null only when
        // the queue is empty, which ends the loop.
        for (T item; (item = queue.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (match.test(item)) return item;
        }
        throw new AssertionError("Nothing matching came");
    }

    private String email(String email) {
        // Maps a seeded account's sign-in email to the peldavikEmail the chat server uses as user
        // id and in topic names.
        return server.state.userByEmail(email).peldavikEmail;
    }

    /** The other account's SDK token, got as the SDK gets it. */
    private String sdkToken(String email) throws Exception {
        // Called without account headers; the token comes back under results.user.token.
        return rest(null, null, "/api/v2/auth/verify_identity_token", "{\"identity_token\":\"" + identityToken(email) + "\"}")
                .getAsJsonObject("user").get("token").getAsString();
    }

    /** A chat server call as the account; its results. */
    private JsonObject rest(String account, String token, String path, String json) throws Exception {
        // The app id header goes on every call, and the user id and token headers only when an
        // account is given.
        Request.Builder request = new Request.Builder().url(server.url() + path).header("PELDAVIK_SDK_APP_ID", "qisme")
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (account != null) request.header("PELDAVIK_SDK_USER_ID", email(account)).header("PELDAVIK_SDK_TOKEN", token);
        // Only the results object is returned, and call has already failed the test on a non-2xx
        // status.
        return call(request.build()).getAsJsonObject("results");
    }

    /** Signs in as the app does: a nonce from the chat server, the passcode it "sent", verify. */
    private String identityToken(String email) throws Exception {
        // The nonce comes from the SDK's own API before the passcode request, and the verify call
        // must present that same nonce.
        String nonce = PeldavikApi.getInstance().requestNonce().toBlocking().first();
        call(new Request.Builder().url(server.url() + "/api/v1/auth_email_nonce").post(new FormBody.Builder()
                .add("user[app_id]", "qisme").add("user[email]", email).build()).build());
        // The passcode is read from server.auth instead of any message, and identity_token is read
        // from the top level of the reply, not from results.
        return call(new Request.Builder().url(server.url() + "/api/v1/auth_email_nonce/verify").post(new FormBody.Builder()
                .add("user[app_id]", "qisme").add("user[email]", email).add("user[passcode]", server.auth.passcode(email))
                .add("user[nonce]", nonce).build()).build()).get("identity_token").getAsString();
    }

    private static JsonObject call(Request request) throws Exception {
        // try-with-resources closes the response body once it has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
