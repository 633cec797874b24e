/*
 * Exercises the one-to-one and group chat screens under Robolectric against the StubServer that
 * the nested TestApp starts, with the user signed in before each test. Other accounts act through
 * plain HTTP calls (rest, sdkToken) and a separate MQTT client (other). Incoming messages, typing,
 * read marks and room changes therefore reach the screen as they would from other devices. Each
 * test puts its screen into controller, which closeScreen destroys together with the MQTT client.
 * Several tests repeat an outside action with the two-argument await until the screen shows its
 * effect, because the screen may only start listening some time after setup.
 */
package com.peldavik.qisme.appmaster.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.contactprofile.ContactProfileActivity;
import com.peldavik.qisme.appmaster.ui.forward.ForwardActivity;
import com.peldavik.qisme.appmaster.ui.groupdetail.GroupDetailActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.groupchatroom.GroupChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.messageinfo.MessageInfoActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.sdk.ui.adapter.PeldavikChatAdapter;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** The one-to-one and group chat rooms against the stand-in server, signed in as Ayu. */
public class ChatRoomActivityTest extends ScreenTest {
    /**
     * The open chat screen, set by open or by the group tests, and torn down after each test.
     */
    private ActivityController<? extends ChatRoomActivity> controller;
    /**
     * Holds the latest client made by other(). That is the client disconnected after the test.
     */
    private MqttClient other;

    /** The app, with its servers pointed at a new stand-in server. */
    public static class TestApp extends QismeMasterApp {
        /**
         * Set on each app creation and read by ScreenTest before every test.
         */
        public static StubServer server;

        @Override
        public void onCreate() {
            try {
                // Starts a seeded server and points the engine and chat SDK base URLs and app ids
                // at it, all before the app's own onCreate runs.
                server = new StubServer().seed().start();
                SpecificAppConfig.QISME_ENGINE_BASE_URL_PRODUCTION = server.url() + "/";
                SpecificAppConfig.PELDAVIK_SDK_BASE_URL = server.url();
                SpecificAppConfig.PELDAVIK_SDK_APP_ID = "qisme";
                SpecificAppConfig.QISME_ENGINE_APP_ID = "qisme";
                // The engine's service is made once per process: made again for this server.
                Field service = RetrofitService.Creator.class.getDeclaredField("INSTANCE");
                // Clears the Retrofit service singleton by reflection, so its next use is built
                // with the new base URL.
                service.setAccessible(true);
                service.set(null, null);
            } catch (Exception e) {
                // Wrapped unchecked, so a failed server start aborts the app's creation.
                throw new IllegalStateException(e);
            }
            // Runs after the config fields are changed, so anything it builds uses this server.
            super.onCreate();
        }
    }

    @Before
    public void signInAyu() throws Exception {
        // Every test here runs as the same signed-in account.
        signIn("ayu@example.com");
    }

    @After
    public void closeScreen() throws Exception {
        // The null checks cover tests that fail before opening a screen or making an MQTT client.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (other != null) {
            other.disconnect();
        }
    }

    @Test
    public void sentMessageReachesTheOtherMember() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        // Opens with no shared files, no forwarded comments and no auto-send.
        open(room, null, null, false);
        assertEquals("Budi Santoso", this.<TextView>view(R.id.tv_title).getText().toString());

        this.<EditText>view(R.id.peldavik_field_message).setText("Halo Budi");
        view(R.id.peldavik_button_send).performClick();

        // STATE_SENT means the server accepted the comment. The field must be cleared by then.
        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_SENT);
        assertEquals("", this.<EditText>view(R.id.peldavik_field_message).getText().toString());
        // The other account loads the room from the server and sees exactly this one message.
        assertEquals(Collections.singletonList("Halo Budi"), messagesSeenBy("budi@example.com", room));
    }

    @Test
    public void toolbarShowsThePeerOnlineAndOpensTheProfile() throws Exception {
        open(roomWith("budi@example.com"), null, null, false);
        // Publishes to the peer's u/<id>/s topic with QoS 1 and the retained flag. The screen gets
        // the status even if it subscribes after the publish.
        other().publish("u/" + email("budi@example.com") + "/s",
                ("{\"online\":true,\"last_seen\":" + System.currentTimeMillis() + "}").getBytes(), 1, true);

        await(() -> this.<TextView>view(R.id.tv_subtitle).getText().toString().equals(controller.get().getString(R.string.txt_online)));
        view(R.id.llToolbar).performClick();
        // In a one-to-one room, tapping the toolbar opens the peer's profile.
        assertEquals(ContactProfileActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void othersMessageShowsAtOnceAndIsMarkedRead() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        String budiToken = sdkToken("budi@example.com");
        open(room, null, null, false);
        // Waits until the screen has published the signed-in user as online on its own status
        // topic. That is taken as the sign it is connected before the peer posts.
        CountDownLatch online = new CountDownLatch(1);
        other().subscribe("u/" + email("ayu@example.com") + "/s", (topic, message) -> {
            if (new String(message.getPayload()).contains("\"online\":true")) online.countDown();
        });
        assertTrue(online.await(20, TimeUnit.SECONDS));

        // Posts as the peer, with the peer's token, through the chat API.
        rest("budi@example.com", budiToken, "/api/v2/sdk/post_comment",
                "{\"topic_id\":" + room.getId() + ",\"comment\":\"Halo Ayu\",\"unique_temp_id\":\"b1\"}");

        await(() -> comments().size() == 1);
        assertEquals("Halo Ayu", comments().get(0).getMessage());
        // The screen marks the new comment read, checked on the server through the signed-in
        // user's member record.
        await(() -> member(room, "ayu@example.com").getLastReadCommentId() == comments().get(0).getId());
    }

    @Test
    public void myMessageShowsWhenTheOtherHasReadIt() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        String budiToken = sdkToken("budi@example.com");
        // Posted before the screen opens, so the comment arrives with the initial load.
        PeldavikComment sent = post(room, "Sudah baca?");
        open(room, null, null, false);

        // Again until the room listens.
        await(() -> rest("budi@example.com", budiToken, "/api/v2/sdk/update_comment_status",
                "{\"room_id\":" + room.getId() + ",\"last_comment_read_id\":" + sent.getId() + "}"),
                () -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_READ);
    }

    @Test
    public void roomOpenedAgainShowsWhatTheOtherReadWhileItWasClosed() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        PeldavikComment sent = post(room, "Sudah baca?");
        open(room, null, null, false);
        await(() -> comments().size() == 1);
        // Closed so the read mark lands while nothing listens. The reopened screen must get
        // STATE_READ from loading the room again.
        controller.pause().stop().destroy();

        rest("budi@example.com", sdkToken("budi@example.com"), "/api/v2/sdk/update_comment_status",
                "{\"room_id\":" + room.getId() + ",\"last_comment_read_id\":" + sent.getId() + "}");
        open(room, null, null, false);
        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_READ);
    }

    @Test
    public void groupRoomShowsMembersAndWhoTypes() throws Exception {
        // A group with two other members, made through the SDK as the signed-in user.
        PeldavikChatRoom room = Peldavik.buildGroupChatRoom("Trip", Arrays.asList(email("budi@example.com"),
                email("citra@example.com"))).build().toBlocking().first();
        controller = Robolectric.buildActivity(GroupChatRoomActivity.class, GroupChatRoomActivity.generateIntent(
                RuntimeEnvironment.getApplication(), room, null, null, null, true, null)).setup();
        TextView subtitle = view(R.id.tv_subtitle);
        assertEquals("Trip", this.<TextView>view(R.id.tv_title).getText().toString());
        // The subtitle lists the other members' short names and ends with "and you".
        assertEquals("Budi, Citra and you", subtitle.getText().toString());
        MqttClient other = other();

        // Typing events are JSON on r/<room id> carrying the member's id and a typing flag. This
        // one is sent again until the subtitle shows the typing line.
        await(() -> other.publish("r/" + room.getId(), ("{\"type\":\"typing\",\"email\":\"" + email("budi@example.com")
                + "\",\"typing\":true}").getBytes(), 0, false), () -> subtitle.getText().toString().equals("Budi Santoso is typing…"));
        // A typing false event has to bring the member list back.
        other.publish("r/" + room.getId(), ("{\"type\":\"typing\",\"email\":\"" + email("budi@example.com")
                + "\",\"typing\":false}").getBytes(), 0, false);
        await(() -> subtitle.getText().toString().equals("Budi, Citra and you"));
    }

    @Test
    public void groupRoomFollowsChangesAndOpensItsDetail() throws Exception {
        PeldavikChatRoom room = Peldavik.buildGroupChatRoom("Trip", Collections.singletonList(email("budi@example.com")))
                .build().toBlocking().first();
        String budiToken = sdkToken("budi@example.com");
        controller = Robolectric.buildActivity(GroupChatRoomActivity.class, GroupChatRoomActivity.generateIntent(
                RuntimeEnvironment.getApplication(), room, null, null, null, true, null)).setup();
        // With one other member, the subtitle reads "<name> and you".
        assertEquals("Budi and you", this.<TextView>view(R.id.tv_subtitle).getText().toString());

        // Again until the room listens.
        await(() -> rest("budi@example.com", budiToken, "/api/v2/sdk/update_room", "{\"id\":" + room.getId()
                + ",\"room_name\":\"Liburan\"}"), () -> this.<TextView>view(R.id.tv_title).getText().toString().equals("Liburan"));
        // The peer adds a third participant, and the subtitle has to grow to list it.
        rest("budi@example.com", budiToken, "/api/v2/sdk/add_room_participants", "{\"room_id\":" + room.getId()
                + ",\"emails\":[\"" + email("citra@example.com") + "\"]}");
        await(() -> this.<TextView>view(R.id.tv_subtitle).getText().toString().equals("Budi, Citra and you"));
        view(R.id.llToolbar).performClick();
        // In a group room, the toolbar opens GroupDetailActivity instead of a profile.
        assertEquals(GroupDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberRemovedByTheAdminIsToldAndSentHome() throws Exception {
        PeldavikChatRoom room = Peldavik.buildGroupChatRoom("Trip", Collections.singletonList(email("budi@example.com")))
                .build().toBlocking().first();
        controller = Robolectric.buildActivity(GroupChatRoomActivity.class, GroupChatRoomActivity.generateIntent(
                RuntimeEnvironment.getApplication(), room, null, null, null, true, null)).setup();
        MqttClient other = other();
        // A member_removed event naming the signed-in user, which should bring up the removal
        // dialog.
        String removed = "{\"type\":\"member_removed\",\"member\":{\"email\":\"" + email("ayu@example.com")
                + "\",\"username\":\"Ayu Lestari\"}}";

        // Again until the room listens.
        await(() -> other.publish("r/" + room.getId(), removed.getBytes(), 0, false), () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry, you are removed by Admin", dialog.<TextView>findViewById(android.R.id.message).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sends the user to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedPictureIsUploadedAndSent() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        // Only the upload and the comment type are checked, so four arbitrary bytes are written.
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        // With autoSend true, the shared file is uploaded and sent without a tap.
        open(room, Collections.singletonList(picture), null, true);

        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_SENT);
        PeldavikComment sent = comments().get(0);
        assertEquals(PeldavikComment.Type.FILE, sent.getType());
        // A FILE comment's message is the uploaded file's URL on the stub server.
        assertTrue(sent.getMessage().startsWith(server.url()));
        assertEquals(View.VISIBLE, listItem(0).findViewById(R.id.peldavik_image).getVisibility());
        assertEquals(Collections.singletonList(sent.getMessage()), messagesSeenBy("budi@example.com", room));
    }

    @Test
    public void galleryPictureIsSentAsAPictureUnderItsName() throws Exception {
        Uri picture = Uri.parse("content://media/external/images/media/4711");
        // The provider answers the display name query for the content Uri with beach.jpg. The
        // Uri's bytes are registered with the content resolver.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        open(roomWith("budi@example.com"), null, null, false);
        view(R.id.peldavik_button_attach).performClick();
        // Attach starts a picker for a result, and the picture Uri is returned as its data.
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picture));

        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_SENT);
        // The file name in the payload must come from the provider's display name, not from the
        // Uri's last segment 4711.
        assertEquals("beach.jpg", new JSONObject(comments().get(0).getExtraPayload()).getString("file_name"));
        assertEquals(View.VISIBLE, listItem(0).findViewById(R.id.peldavik_image).getVisibility());
    }

    /** A gallery app's provider: a picture has a number for its name, and a display name. */
    public static class Gallery extends OneRowProvider {
        /**
         * Every query returns one row whose DISPLAY_NAME is beach.jpg.
         */
        public Gallery() {
            super(OpenableColumns.DISPLAY_NAME, "beach.jpg");
        }
    }

    @Test
    public void groupMessageIsReadWhenEveryOtherMemberHasReadIt() throws Exception {
        PeldavikChatRoom room = Peldavik.buildGroupChatRoom("Trip", Arrays.asList(email("budi@example.com"),
                email("citra@example.com"))).build().toBlocking().first();
        // The signed-in user's own message, posted before opening so its state can move from
        // delivered to read.
        PeldavikComment sent = post(room, "Halo semua");
        String budiToken = sdkToken("budi@example.com");
        String citraToken = sdkToken("citra@example.com");
        // The same read body is sent for both members.
        String read = "{\"room_id\":" + room.getId() + ",\"last_comment_read_id\":" + sent.getId() + "}";
        controller = Robolectric.buildActivity(GroupChatRoomActivity.class, GroupChatRoomActivity.generateIntent(
                RuntimeEnvironment.getApplication(), room, null, null, null, true, null)).setup();
        await(() -> comments().size() == 1);

        // Again until the room listens: Citra has it, Budi has read it.
        await(() -> rest("citra@example.com", citraToken, "/api/v2/sdk/update_comment_status", "{\"room_id\":" + room.getId()
                + ",\"last_comment_received_id\":" + sent.getId() + "}"), () -> storedMember(room, "citra@example.com").getLastDeliveredCommentId() == sent.getId());
        rest("budi@example.com", budiToken, "/api/v2/sdk/update_comment_status", read);
        // The first member's read mark is awaited in the local data store, not on screen.
        await(() -> storedMember(room, "budi@example.com").getLastReadCommentId() == sent.getId());
        // The event follows the stored mark at once.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one of the two others has read it, so the comment must stay DELIVERED.
        assertEquals(PeldavikComment.STATE_DELIVERED, comments().get(0).getState());

        rest("citra@example.com", citraToken, "/api/v2/sdk/update_comment_status", read);
        // Once the second member also reads, every other member has read and the state becomes
        // READ.
        await(() -> comments().get(0).getState() == PeldavikComment.STATE_READ);
    }

    @Test
    public void scrollingToTheTopLoadsOlderMessages() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        for (int i = 1; i <= 25; i++) {
            // Posts 25 messages, numbered 1 to 25.
            post(room, "Pesan " + i);
        }
        open(room, null, null, false);
        // The first page holds the newest 20, so index 0 is message 6 (25 − 20 + 1).
        await(() -> comments().size() == 20);
        assertEquals("Pesan 6", comments().get(0).getMessage());

        this.<RecyclerView>view(R.id.peldavik_list).scrollToPosition(0);
        // Scrolling to position 0 loads the 5 older messages.
        await(() -> comments().size() == 25);
        assertEquals("Pesan 1", comments().get(0).getMessage());
    }

    @Test
    public void roomOpensAtTheCommentSearchedFor() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        PeldavikComment first = post(room, "Pesan 1");
        for (int i = 2; i <= 25; i++) {
            post(room, "Pesan " + i);
        }
        // Passes the first comment as the one to open at. The screen must load back to it (all 25)
        // and scroll so it is first visible.
        controller = Robolectric.buildActivity(ChatRoomActivity.class, ChatRoomActivity.generateIntent(
                RuntimeEnvironment.getApplication(), room, null, null, null, null, false, first)).setup();

        await(() -> comments().size() == 25);
        LinearLayoutManager layout = (LinearLayoutManager) this.<RecyclerView>view(R.id.peldavik_list).getLayoutManager();
        await(() -> layout.findFirstVisibleItemPosition() == 0);
        assertEquals("Pesan 1", comments().get(0).getMessage());
    }

    @Test
    public void tappedAttachmentIsDownloadedAndOpened() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "Agenda".getBytes());
        // Uploads a real file. The FILE comment's payload url points at that upload.
        String url = PeldavikApi.getInstance().uploadFile(file, null).toBlocking().first().toString();
        PeldavikComment comment = PeldavikComment.generateMessage(room.getId(), url);
        comment.setType(PeldavikComment.Type.FILE);
        comment.setExtraPayload("{\"url\":\"" + url + "\"}");
        long id = PeldavikApi.getInstance().postComment(comment).toBlocking().first().getId();
        open(room, null, null, false);
        await(() -> comments().size() == 1);

        // Tapping the bubble downloads the file and opens it with ACTION_VIEW through a Uri under
        // the SDK's provider authority.
        listItem(0).findViewById(R.id.peldavik_bubble).performClick();

        Intent opened = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Peldavik.getProviderAuthorities(), opened.getData().getAuthority());
        // The downloaded copy at the comment's local path holds the original content.
        assertEquals("Agenda", new String(Files.readAllBytes(Peldavik.getDataStore().getLocalPath(id).toPath())));
    }

    @Test
    public void failedMessageIsSentAgainOnTap() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        open(room, null, null, false);
        // Waits for the initial load to finish, so stopping the server below fails the send rather
        // than the load.
        await(() -> view(R.id.peldavik_progress).getVisibility() == View.GONE);
        // Takes the port after the URL's last ':' so the server restarts on the address the app
        // was pointed at. A URL ending in :8080 gives 8080.
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();

        this.<EditText>view(R.id.peldavik_field_message).setText("Halo?");
        view(R.id.peldavik_button_send).performClick();
        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_FAILED);
        // The failed state shows the peldavik_failed text in place of the time.
        assertEquals(controller.get().getString(R.string.peldavik_failed),
                listItem(0).<TextView>findViewById(R.id.peldavik_time).getText().toString());

        server.start(port);
        // After the server is back, tapping the failed bubble sends it again. The server must end
        // with a single copy.
        listItem(0).findViewById(R.id.peldavik_bubble).performClick();
        await(() -> comments().get(0).getState() == PeldavikComment.STATE_SENT);
        assertEquals(Collections.singletonList("Halo?"), messagesSeenBy("budi@example.com", room));
    }

    @Test
    public void deletedMessageLeavesTheRoom() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        post(room, "Salah kirim");
        open(room, null, null, false);
        await(() -> comments().size() == 1);

        // A long press opens the comment's action dialog, which clickItem answers by label.
        listItem(0).findViewById(R.id.peldavik_bubble).performLongClick();
        clickItem(R.string.peldavik_delete);

        await(() -> comments().isEmpty());
        // Deletion removes the message for the other member too.
        assertTrue(messagesSeenBy("budi@example.com", room).isEmpty());
    }

    @Test
    public void forwardedMessageReachesTheRoomPicked() throws Exception {
        PeldavikChatRoom source = roomWith("budi@example.com");
        post(source, "Lihat ini");
        open(source, null, null, false);
        await(() -> comments().size() == 1);

        listItem(0).findViewById(R.id.peldavik_bubble).performLongClick();
        clickItem(R.string.peldavik_forward);
        Intent picker = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), picker.getComponent().getClassName());
        // ForwardActivity receives the comments in extra_forward_comments, which are reused below
        // to open the target room.
        List<PeldavikComment> forwarded = picker.getParcelableArrayListExtra("extra_forward_comments");

        // The room picked opens as ForwardActivity opens it, and sends once confirmed.
        PeldavikChatRoom target = roomWith("citra@example.com");
        controller.pause().stop().destroy();
        // Opening a room with forwarded comments asks for confirmation first.
        open(target, null, forwarded, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> comments().size() == 1 && comments().get(0).getState() == PeldavikComment.STATE_SENT);
        assertEquals(Collections.singletonList("Lihat ini"), messagesSeenBy("citra@example.com", target));
    }

    @Test
    public void messageInfoOpensForMyMessage() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        PeldavikComment sent = post(room, "Info?");
        open(room, null, null, false);
        await(() -> comments().size() == 1);

        listItem(0).findViewById(R.id.peldavik_bubble).performLongClick();
        clickItem(R.string.peldavik_info);

        Intent info = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info intent carries the comment in comment_data.
        assertEquals(sent.getId(), info.<PeldavikComment>getParcelableExtra("comment_data").getId());
    }

    @Test
    public void clearChatEmptiesTheRoomForMeOnly() throws Exception {
        PeldavikChatRoom room = roomWith("budi@example.com");
        post(room, "Lama");
        open(room, null, null, false);
        await(() -> comments().size() == 1);

        // Clear chat asks for confirmation, and the positive button confirms.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_clear_chat);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> comments().isEmpty());
        // The server returns no comments for the signed-in user, while the other member still sees
        // the message.
        assertTrue(PeldavikApi.getInstance().getComments(room.getId(), 0).toList().toBlocking().first().isEmpty());
        assertEquals(Collections.singletonList("Lama"), messagesSeenBy("budi@example.com", room));
    }

    private void open(PeldavikChatRoom room, List<File> shareFiles, List<PeldavikComment> forward, boolean autoSend) {
        // shareFiles is copied into an ArrayList for generateIntent, and null stays null.
        controller = Robolectric.buildActivity(ChatRoomActivity.class, ChatRoomActivity.generateIntent(
                RuntimeEnvironment.getApplication(), room, null, null, shareFiles == null ? null : new ArrayList<>(shareFiles),
                forward, autoSend, null)).setup();
        // Idles the main looper after setup so work the screen posted while starting can run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) controller.get().findViewById(id);
    }

    /**
     * The adapter's own data list, read fresh on every call, so awaits see the current state.
     */
    private List<PeldavikComment> comments() {
        return ((PeldavikChatAdapter) this.<RecyclerView>view(R.id.peldavik_list).getAdapter()).getData();
    }

    private View listItem(int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so this throws for
        // those.
        return this.<RecyclerView>view(R.id.peldavik_list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks every dialog item equal to the resource string. Nothing is clicked if none matches.
     */
    private void clickItem(int text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (controller.get().getString(text).equals(dialog.getListView().getAdapter().getItem(i))) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
    }

    /** Like ScreenTest.await, doing the action first and again every half second. */
    private static void await(Action action, Callable<Boolean> condition) throws Exception {
        // Allows 20 seconds in all, twice ScreenTest.await's 10.
        long end = System.currentTimeMillis() + 20000;
        // next starts at 0, so the action runs on the first pass and then at most every 500 ms
        // while the looper idles in 20 ms steps.
        for (long next = 0; ; Thread.sleep(20)) {
            if (System.currentTimeMillis() >= next) {
                action.run();
                next = System.currentTimeMillis() + 500;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the timeout, so a success on the last pass still
            // counts.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    /**
     * Like Runnable, but able to throw, so lambdas can make blocking HTTP and MQTT calls.
     */
    private interface Action {
        void run() throws Exception;
    }

    /** Another account's MQTT client. */
    private MqttClient other() throws Exception {
        // Each call makes and connects a new client with a generated id, in-memory persistence and
        // default connect options.
        other = new MqttClient(server.brokerUrl(), MqttClient.generateClientId(), new MemoryPersistence());
        other.connect();
        return other;
    }

    private String email(String email) {
        // Maps a seeded account to the id the chat SDK uses for it, read from the server's state.
        return server.state.userByEmail(email).peldavikEmail;
    }

    private PeldavikChatRoom roomWith(String email) {
        // A one-to-one room with that account, made through the SDK as the signed-in user,
        // blocking.
        return Peldavik.buildChatRoomWith(email(email)).build().toBlocking().first();
    }

    private PeldavikComment post(PeldavikChatRoom room, String message) {
        // Posted as the signed-in user and blocking until the server answers.
        return PeldavikApi.getInstance().postComment(PeldavikComment.generateMessage(room.getId(), message)).toBlocking().first();
    }

    private PeldavikRoomMember member(PeldavikChatRoom room, String email) {
        // Reads the member from the server, whereas storedMember reads the local data store.
        for (PeldavikRoomMember member : PeldavikApi.getInstance().getChatRoom(room.getId()).toBlocking().first().getMember()) {
            if (member.getEmail().equals(email(email))) return member;
        }
        throw new AssertionError(email);
    }

    private PeldavikRoomMember storedMember(PeldavikChatRoom room, String email) {
        for (PeldavikRoomMember member : Peldavik.getDataStore().getRoomMembers(room.getId())) {
            if (member.getEmail().equals(email(email))) return member;
        }
        throw new AssertionError(email);
    }

    /** The room's messages on the server as another account sees them, newest first. */
    private List<String> messagesSeenBy(String email, PeldavikChatRoom room) throws Exception {
        List<String> messages = new ArrayList<>();
        // A null body makes rest send a GET.
        JsonObject results = rest(email, sdkToken(email), "/api/v2/sdk/load_comments?topic_id=" + room.getId(), null);
        results.getAsJsonArray("comments").forEach(comment -> messages.add(comment.getAsJsonObject().get("message").getAsString()));
        return messages;
    }

    /** A chat server call (a GET without json) as another account; its results. */
    private JsonObject rest(String email, String token, String path, String json) throws Exception {
        // POSTs when json is given and GETs otherwise. The account headers are added only when an
        // email is given, and only the "results" object is returned.
        Request.Builder request = new Request.Builder().url(server.url() + path).header("PELDAVIK_SDK_APP_ID", "qisme");
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        if (email != null) {
            request.header("PELDAVIK_SDK_USER_ID", email(email)).header("PELDAVIK_SDK_TOKEN", token);
        }
        return call(request).getAsJsonObject("results");
    }
}
