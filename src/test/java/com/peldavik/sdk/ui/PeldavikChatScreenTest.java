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
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.sdk.ui.adapter.PeldavikChatAdapter;
import com.peldavik.sdk.ui.fragment.PeldavikBaseChatFragment;
import com.peldavik.sdk.ui.fragment.PeldavikChatFragment;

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
import java.time.Duration;

import okhttp3.FormBody;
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

        @Override
        public void onUserTyping(String user, boolean typing) {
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
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    private PeldavikChatRoom roomWith(String email) {
        return Peldavik.buildChatRoomWith(server.state.userByEmail(email).peldavikEmail).build().toBlocking().first();
    }

    /** The room's messages on the server as the signed-in user sees them, newest first. */
    private List<String> messages(PeldavikChatRoom room) {
        List<String> messages = new ArrayList<>();
        for (PeldavikComment comment : PeldavikApi.getInstance().getComments(room.getId(), 0).toList().toBlocking().first()) {
            messages.add(comment.getMessage());
        }
        return messages;
    }

    private void switchTo(String email) throws Exception {
        Peldavik.clearUser();
        login(email);
    }

    /** Signs in as the app does: a nonce from the chat server, the passcode it "sent", verify. */
    private void login(String email) throws Exception {
        String nonce = PeldavikApi.getInstance().requestNonce().toBlocking().first();
        post("/api/v1/auth_email_nonce", new FormBody.Builder().add("user[app_id]", "qisme").add("user[email]", email));
        String token = post("/api/v1/auth_email_nonce/verify", new FormBody.Builder().add("user[app_id]", "qisme")
                .add("user[email]", email).add("user[passcode]", server.auth.passcode(email)).add("user[nonce]", nonce))
                .get("identity_token").getAsString();
        Peldavik.setUserWithIdentityToken(token).toBlocking().first();
    }

    private JsonObject post(String path, FormBody.Builder form) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path)
                .post(form.build()).build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
