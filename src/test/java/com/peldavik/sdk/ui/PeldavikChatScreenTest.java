package com.peldavik.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.R;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.sdk.ui.adapter.PeldavikChatAdapter;
import com.peldavik.sdk.ui.fragment.PeldavikBaseChatFragment;
import com.peldavik.sdk.ui.fragment.PeldavikChatFragment;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** The SDK's chat screen against the stand-in server, signed in as Ayu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PeldavikChatScreenTest {
    private StubServer server;
    private ActivityController<HostActivity> controller;
    private MqttClient other;

    /** A chat room screen as an app writes one, handing its intent to the SDK's fragment. */
    public static class HostActivity extends PeldavikBaseChatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getResourceLayout() {
            return R.layout.activity_chat_room;
        }

        @Override
        protected void onLoadView() {
        }

        @Override
        protected void applyChatConfig() {
        }

        @Override
        protected PeldavikBaseChatFragment onCreateChatFragment() {
            Bundle arguments = new Bundle();
            arguments.putParcelable("chat_room_data", peldavikChatRoom);
            arguments.putSerializable("extra_share_files", (ArrayList<File>) shareFiles);
            arguments.putBoolean("extra_auto_send", autoSendExtra);
            arguments.putParcelableArrayList("extra_forward_comments", (ArrayList<PeldavikComment>) forwardCommentsData);
            PeldavikChatFragment fragment = new PeldavikChatFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        String typingUser;

        @Override
        public void onUserTyping(String user, boolean typing) {
            typingUser = typing ? user : null;
        }

        @Override
        public void onUserStatusChanged(String user, boolean online, Date lastSeen) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StubServer().seed().start();
        Peldavik.init(RuntimeEnvironment.getApplication(), "qisme", server.url());
        login("ayu@example.com");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (other != null) {
            other.disconnect();
        }
        server.stop();
    }

    @Test
    public void sentMessageReachesTheOtherMember() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        open(new Intent().putExtra("chat_room_data", room));

        EditText field = controller.get().findViewById(R.id.peldavik_field_message);
        field.setText("Halo Budi");
        controller.get().findViewById(R.id.peldavik_button_send).performClick();

        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_SENT);
        assertEquals("", field.getText().toString());
        switchTo("budi@example.com");
        assertEquals("Halo Budi", messages(room).get(0));
    }

    @Test
    public void othersMessageShowsAtOnceAndIsMarkedRead() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        String budiToken = sdkToken("budi@example.com");
        open(new Intent().putExtra("chat_room_data", room));
        CountDownLatch online = new CountDownLatch(1);
        other().subscribe("u/" + email("ayu@example.com") + "/s", (topic, message) -> {
            if (new String(message.getPayload()).contains("\"online\":true")) online.countDown();
        });
        assertTrue(online.await(10, TimeUnit.SECONDS));

        rest("budi@example.com", budiToken, "/api/v2/sdk/post_comment",
                "{\"topic_id\":" + room.getId() + ",\"comment\":\"Halo Ayu\",\"unique_temp_id\":\"b1\"}");

        await(() -> comments().size() == 1);
        assertEquals("Halo Ayu", comments().get(0).getMessage());
        await(() -> member(room, "ayu@example.com").getLastReadCommentId() == comments().get(0).getId());
    }

    @Test
    public void myMessageShowsWhenTheOtherHasReadIt() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        String budiToken = sdkToken("budi@example.com");
        PeldavikComment sent = PeldavikApi.getInstance()
                .postComment(PeldavikComment.generateMessage(room.getId(), "Sudah baca?")).toBlocking().first();
        open(new Intent().putExtra("chat_room_data", room));

        // Again until the room listens.
        await(() -> rest("budi@example.com", budiToken, "/api/v2/sdk/update_comment_status",
                "{\"room_id\":" + room.getId() + ",\"last_comment_read_id\":" + sent.getId() + "}"),
                () -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_READ);
    }

    @Test
    public void typingOfTheOtherMemberReachesTheScreen() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        open(new Intent().putExtra("chat_room_data", room));
        MqttClient other = other();

        await(() -> other.publish("r/" + room.getId(), ("{\"type\":\"typing\",\"email\":\""
                + email("budi@example.com") + "\",\"typing\":true}").getBytes(), 0, false),
                () -> email("budi@example.com").equals(controller.get().typingUser));
    }

    @Test
    public void sharedPictureIsUploadedAndSent() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        open(new Intent().putExtra("chat_room_data", room).putExtra("auto_send", true)
                .putExtra("extra_share_files", new ArrayList<>(Collections.singletonList(picture))));

        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_SENT);
        PeldavikComment sent = comments().get(0);
        assertEquals(PeldavikComment.Type.FILE, sent.getType());
        assertTrue(sent.getMessage().startsWith(server.url()));
        assertEquals(View.VISIBLE, listItem(0).findViewById(R.id.peldavik_image).getVisibility());
        assertEquals(sent.getMessage(), messages(room).get(0));
    }

    @Test
    public void scrollingToTheTopLoadsOlderMessages() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        for (int i = 1; i <= 25; i++) {
            PeldavikApi.getInstance().postComment(PeldavikComment.generateMessage(room.getId(), "Pesan " + i))
                    .toBlocking().first();
        }
        open(new Intent().putExtra("chat_room_data", room));
        await(() -> comments().size() == 20);
        assertEquals("Pesan 6", comments().get(0).getMessage());

        list().scrollToPosition(0);
        await(() -> comments().size() == 25);
        assertEquals("Pesan 1", comments().get(0).getMessage());
    }

    @Test
    public void failedMessageIsSentAgainOnTap() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        open(new Intent().putExtra("chat_room_data", room));
        await(() -> controller.get().findViewById(R.id.peldavik_progress).getVisibility() == View.GONE);
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();

        controller.get().<EditText>findViewById(R.id.peldavik_field_message).setText("Halo?");
        controller.get().findViewById(R.id.peldavik_button_send).performClick();
        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_FAILED);
        assertEquals(controller.get().getString(R.string.peldavik_failed),
                listItem(0).<TextView>findViewById(R.id.peldavik_time).getText().toString());

        server.start(port);
        listItem(0).findViewById(R.id.peldavik_bubble).performClick();
        await(() -> comments().get(0).getState() == PeldavikComment.STATE_SENT);
        assertEquals(Collections.singletonList("Halo?"), messages(room));
    }

    @Test
    public void deletedMessageLeavesTheRoom() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        PeldavikApi.getInstance().postComment(PeldavikComment.generateMessage(room.getId(), "Salah kirim")).toBlocking().first();
        open(new Intent().putExtra("chat_room_data", room));
        await(() -> comments().size() == 1);

        listItem(0).findViewById(R.id.peldavik_bubble).performLongClick();
        clickItem(controller.get().getString(R.string.peldavik_delete));

        await(() -> comments().isEmpty());
        assertTrue(messages(room).isEmpty());
    }

    @Test
    public void forwardedMessagesAreSentOnceConfirmed() throws Exception {
        PeldavikChatRoom source = roomWith("budi@example.com");
        PeldavikComment comment = PeldavikApi.getInstance()
                .postComment(PeldavikComment.generateMessage(source.getId(), "Lihat ini")).toBlocking().first();
        PeldavikChatRoom target = roomWith("citra@example.com");
        open(new Intent().putExtra("chat_room_data", target)
                .putParcelableArrayListExtra("extra_forward_comments", new ArrayList<>(Collections.singletonList(comment))));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_SENT);
        assertEquals(Collections.singletonList("Lihat ini"), messages(target));
    }

    @Test
    public void clearedRoomEmptiesTheOpenChat() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        PeldavikApi.getInstance().postComment(PeldavikComment.generateMessage(room.getId(), "Lama")).toBlocking().first();
        open(new Intent().putExtra("chat_room_data", room));
        await(() -> comments().size() == 1);

        PeldavikApi.getInstance().clearCommentsByRoomIds(Collections.singletonList(room.getId())).toBlocking().first();

        await(() -> comments().isEmpty());
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(HostActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), HostActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.peldavik_list);
    }

    private List<PeldavikComment> comments() {
        return ((PeldavikChatAdapter) list().getAdapter()).getData();
    }

    private View listItem(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickItem(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (text.equals(dialog.getListView().getAdapter().getItem(i))) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
    }

    /** Runs the main looper until the condition holds, as background requests finish. */
    private static void await(Callable<Boolean> condition) throws Exception {
        await(() -> { }, condition);
    }

    /** Like await, doing the action first and again every half second. */
    private static void await(Action action, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (long next = 0; ; Thread.sleep(20)) {
            if (System.currentTimeMillis() >= next) {
                action.run();
                next = System.currentTimeMillis() + 500;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    private interface Action {
        void run() throws Exception;
    }

    /** Another account's MQTT client. */
    private MqttClient other() throws Exception {
        other = new MqttClient(server.brokerUrl(), MqttClient.generateClientId(), new MemoryPersistence());
        other.connect();
        return other;
    }

    private String email(String email) {
        return server.state.userByEmail(email).peldavikEmail;
    }

    private PeldavikChatRoom roomWith(String email) {
        return Peldavik.buildChatRoomWith(email(email)).build().toBlocking().first();
    }

    /** The room's messages on the server as the signed-in user sees them, newest first. */
    private List<String> messages(PeldavikChatRoom room) {
        List<String> messages = new ArrayList<>();
        for (PeldavikComment comment : PeldavikApi.getInstance().getComments(room.getId(), 0).toList().toBlocking().first()) {
            messages.add(comment.getMessage());
        }
        return messages;
    }

    private PeldavikRoomMember member(PeldavikChatRoom room, String email) {
        for (PeldavikRoomMember member : PeldavikApi.getInstance().getChatRoom(room.getId()).toBlocking().first().getMember()) {
            if (member.getEmail().equals(email(email))) return member;
        }
        throw new AssertionError(email);
    }

    private void switchTo(String email) throws Exception {
        Peldavik.clearUser();
        login(email);
    }

    private void login(String email) throws Exception {
        Peldavik.setUserWithIdentityToken(identityToken(email)).toBlocking().first();
    }

    /** Another account's SDK token, got as the SDK gets it. */
    private String sdkToken(String email) throws Exception {
        return rest(null, null, "/api/v2/auth/verify_identity_token", "{\"identity_token\":\"" + identityToken(email) + "\"}")
                .getAsJsonObject("user").get("token").getAsString();
    }

    /** A chat server call as another account; its results. */
    private JsonObject rest(String email, String token, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + path).header("PELDAVIK_SDK_APP_ID", "qisme")
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (email != null) {
            request.header("PELDAVIK_SDK_USER_ID", email(email)).header("PELDAVIK_SDK_TOKEN", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("results");
        }
    }

    /** Signs in as the app does: a nonce from the chat server, the passcode it "sent", verify. */
    private String identityToken(String email) throws Exception {
        String nonce = PeldavikApi.getInstance().requestNonce().toBlocking().first();
        post("/api/v1/auth_email_nonce", new FormBody.Builder().add("user[app_id]", "qisme").add("user[email]", email));
        return post("/api/v1/auth_email_nonce/verify", new FormBody.Builder().add("user[app_id]", "qisme")
                .add("user[email]", email).add("user[passcode]", server.auth.passcode(email)).add("user[nonce]", nonce))
                .get("identity_token").getAsString();
    }

    private JsonObject post(String path, FormBody.Builder form) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path)
                .post(form.build()).build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
