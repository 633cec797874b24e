package com.peldavik.qisme.appmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivityTest;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.DataUtil;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.qisme.auth.data.model.QIdentity;
import com.peldavik.qisme.timeline.ui.postdetail.PostDetailDialogFragment;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;
import stubserver.StubState;

/** Push against the stand-in server, signed in as Ayu on a device with Play services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatRoomActivityTest.TestApp.class, shadows = {AppFirebaseMessagingServiceTest.PlayServices.class, AppFirebaseMessagingServiceTest.TaskStacks.class})
public class AppFirebaseMessagingServiceTest {
    private StubServer server;
    private Application app;
    private String token;

    /** A device with Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Robolectric records no activities started as a task stack: this starts each on its own. */
    @Implements(TaskStackBuilder.class)
    public static class TaskStacks {
        @RealObject
        private TaskStackBuilder builder;

        @Implementation
        public void startActivities() {
            for (Intent intent : builder.getIntents()) {
                RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ChatRoomActivityTest.TestApp.server;
        app = RuntimeEnvironment.getApplication();
        JsonObject identity = verify("ayu@example.com");
        QAuthCache.Companion.putAccessToken(identity.get("access_token").getAsString());
        QAuthCache.Companion.putLoggedInUser(DataUtil.getData(identity, QIdentity.class));
        Peldavik.setUserWithIdentityToken(identity.get("identity_token").getAsString()).toBlocking().first();
        shadowOf(app).clearStartedServices();
        token = FirebaseInstanceId.getInstance().getToken();
        start(shadowOf(app).getNextStartedService());
        StubState.User ayu = server.state.userByEmail("ayu@example.com");
        await(() -> {
            synchronized (server.state) {
                return ayu.deviceTokens.contains(token) && ayu.chatDeviceTokens.contains(token);
            }
        });
    }

    @After
    public void tearDown() {
        Peldavik.clearUser();
        server.stop();
    }

    @Test
    public void tokenReachesBothServersAndSignOutDeletesIt() throws Exception {
        assertEquals(token, PreferencesHelper.getInstance().getFirebaseToken());
        QismeMasterApp.getInstance().getDataManager().signOut();
        await(() -> !token.equals(FirebaseInstanceId.getInstance().getToken()));
        StubState.User ayu = server.state.userByEmail("ayu@example.com");
        await(() -> {
            synchronized (server.state) {
                return !ayu.deviceTokens.contains(token);
            }
        });
    }

    @Test
    public void chatPushNotifiesAsTheRoomAllowsAndOpensTheRoom() throws Exception {
        String budi = server.state.userByEmail("budi@example.com").peldavikEmail;
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(budi).build().toBlocking().first();
        String budiToken = sdkToken("budi@example.com");
        String post = "{\"topic_id\":" + room.getId() + ",\"comment\":\"Halo Ayu\"}";

        chat(budiToken, budi, post);
        deliverPushes();
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Halo Ayu", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, PreferencesHelper.getInstance().getUnreadCount());

        start(shadowOf(notifications.get(0).contentIntent).getSavedIntent());
        await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && ChatRoomActivity.class.getName().equals(started.getComponent().getClassName());
        });

        ChatPreferencesHelper.getInstance().setEnableNotification(room.getId(), false);
        chat(budiToken, budi, post.replace("Halo", "Lagi"));
        deliverPushes();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        assertEquals(2, PreferencesHelper.getInstance().getUnreadCount());
    }

    @Test
    public void timelineLikeNotificationOpensThePostDetail() throws Exception {
        long postId = timeline(QAuthCache.Companion.getAccessToken(), "/api/v1/posts", "content", "Liburan")
                .getAsJsonObject("data").get("id").getAsLong();
        timeline(verify("budi@example.com").get("access_token").getAsString(), "/api/v1/posts/" + postId + "/likes");
        deliverPushes();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PostDetailDialogFragment detail = (PostDetailDialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("postDetail");
        assertTrue(detail != null && detail.getArguments() != null);
    }

    /** The server's pushes, delivered through the Firebase stand-in as they come. */
    private void deliverPushes() throws Exception {
        await(() -> !server.pushes.isEmpty());
        while (!server.pushes.isEmpty()) {
            StubServer.Push push = server.pushes.remove(0);
            assertEquals(token, push.to);
            RemoteMessage.Builder message = new RemoteMessage.Builder(push.to).setNotification(push.title, push.body);
            push.data.forEach(message::addData);
            start(FirebaseMessagingService.deliver(app, message.build()));
        }
    }

    private void start(Intent intent) {
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** Runs the main looper until the condition holds, as background requests finish. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void chat(String sdkToken, String email, String json) throws Exception {
        call(new Request.Builder().url(server.url() + "/api/v2/sdk/post_comment").header("PELDAVIK_SDK_APP_ID", "qisme")
                .header("PELDAVIK_SDK_USER_ID", email).header("PELDAVIK_SDK_TOKEN", sdkToken)
                .post(RequestBody.create(MediaType.parse("application/json"), json)));
    }

    private String sdkToken(String email) throws Exception {
        return call(new Request.Builder().url(server.url() + "/api/v2/auth/verify_identity_token").header("PELDAVIK_SDK_APP_ID", "qisme")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"identity_token\":\""
                        + verify(email).get("identity_token").getAsString() + "\"}")))
                .getAsJsonObject("results").getAsJsonObject("user").get("token").getAsString();
    }

    private JsonObject timeline(String accessToken, String path, String... fields) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("access_token", accessToken);
        for (int i = 0; i < fields.length; i += 2) body.addFormDataPart(fields[i], fields[i + 1]);
        return call(new Request.Builder().url(server.url() + path).post(body.build()));
    }

    /** Signs in as the app does: a nonce from the chat server, the passcode it "sent", verify. */
    private JsonObject verify(String email) throws Exception {
        String nonce = PeldavikApi.getInstance().requestNonce().toBlocking().first();
        call(new Request.Builder().url(server.url() + "/api/v1/auth_email_nonce")
                .post(new FormBody.Builder().add("user[app_id]", "qisme").add("user[email]", email).build()));
        return call(new Request.Builder().url(server.url() + "/api/v1/auth_email_nonce/verify").post(new FormBody.Builder()
                .add("user[app_id]", "qisme").add("user[email]", email).add("user[passcode]", server.auth.passcode(email))
                .add("user[nonce]", nonce).build()));
    }

    private static JsonObject call(Request.Builder request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
