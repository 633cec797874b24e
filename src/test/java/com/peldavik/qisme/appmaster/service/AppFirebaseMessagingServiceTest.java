/*
 * Runs AppFirebaseMessagingService under Robolectric against a StubServer, with Play services
 * reported as available. setUp signs in, runs the service intent queued after the sign-in, and
 * then waits until the server's record of the signed-in user holds the Firebase token in both its
 * deviceTokens and chatDeviceTokens lists. Each test then makes the server emit pushes, either
 * through a chat comment or a like on a timeline post, and deliverPushes feeds them back through
 * the service. The tests then check the posted notifications, the unread count, the notification
 * channel and the screen a tapped notification opens. Every read of server.state's lists happens
 * inside a block synchronized on server.state.
 */
package com.peldavik.qisme.appmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.qisme.timeline.ui.postdetail.PostDetailDialogFragment;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;
import stubserver.StubState;

/** Push against the stand-in server, signed in as Ayu on a device with Play services. */
@Config(shadows = {AppFirebaseMessagingServiceTest.PlayServices.class, ScreenTest.TaskStacks.class})
public class AppFirebaseMessagingServiceTest extends ScreenTest {
    // Robolectric's application: its shadow records started services, and its NotificationManager
    // holds the notifications the service posts.
    private Application app;
    // Firebase token captured in setUp; deliverPushes asserts that every push is addressed to it,
    // and the sign-out test waits for getToken to return a different value.
    private String token;
    // Filled by roomWithBudi and sent by budiSays as the SDK user-id and token headers, so
    // roomWithBudi has to run before budiSays.
    private String budi, budiToken;

    /** A device with Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Any GoogleApiAvailability check in the app sees SUCCESS, so it takes the
         * Play-services-present branch.
         */
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn("ayu@example.com");
        // Started services are cleared after sign-in, so getNextStartedService below returns the
        // first service intent queued from this point on, which start then runs through
        // AppFirebaseMessagingService.
        shadowOf(app).clearStartedServices();
        token = FirebaseInstanceId.getInstance().getToken();
        start(shadowOf(app).getNextStartedService());
        StubState.User ayu = server.state.userByEmail("ayu@example.com");
        // Polls until the token is in both server lists; the check holds the server.state lock
        // while it reads them.
        await(() -> {
            synchronized (server.state) {
                return ayu.deviceTokens.contains(token) && ayu.chatDeviceTokens.contains(token);
            }
        });
    }

    @Test
    public void tokenReachesBothServersAndSignOutDeletesIt() throws Exception {
        assertEquals(token, PreferencesHelper.getInstance().getFirebaseToken());
        // After signOut, the test first waits for FirebaseInstanceId to hand out a token different
        // from the captured one, and then waits for the server to drop the old token; only
        // deviceTokens is checked here.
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
        PeldavikChatRoom room = roomWithBudi();

        // Posting as the other user makes the server queue a push to this device, which
        // deliverPushes turns into a notification carrying the comment text and an unread count of
        // 1.
        budiSays(room, "Halo Ayu");
        deliverPushes();
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Halo Ayu", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, PreferencesHelper.getInstance().getUnreadCount());

        // The notification's saved intent is run through the service again rather than launched
        // directly; started then returns the ChatRoomActivity intent that this run produced.
        start(shadowOf(notifications.get(0).contentIntent).getSavedIntent());
        Intent opened = started(ChatRoomActivity.class);
        Robolectric.buildActivity(ChatRoomActivity.class, opened).setup();
        // Opening the room is expected to clear the notification that led to it.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        // With this room's notification switch off, the second message posts nothing, yet the
        // unread count still rises from 1 to 2.
        ChatPreferencesHelper.getInstance().setEnableNotification(room.getId(), false);
        budiSays(room, "Lagi Ayu");
        deliverPushes();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        assertEquals(2, PreferencesHelper.getInstance().getUnreadCount());
    }

    @Test
    public void chatNotificationFollowsTheGlobalSwitchAndPostsOnAChannelWithTheRoomsSettings() throws Exception {
        PeldavikChatRoom room = roomWithBudi();
        ChatPreferencesHelper settings = ChatPreferencesHelper.getInstance();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The room's switch is on but the global switch is off, so the global switch alone must
        // stop the post.
        settings.setEnableNotification(room.getId(), true);
        settings.setEnableNotification(false);

        budiSays(room, "Halo Ayu");
        deliverPushes();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // The first push posted nothing, so the notification read below is the only one and comes
        // from this second push.
        settings.setEnableNotification(true);
        settings.setEnableVibration(room.getId(), true);
        settings.setLedColor(room.getId(), Color.GREEN);
        settings.setRingtone(room.getId(), "content://media/internal/audio/media/7");
        budiSays(room, "Halo Ayu");
        deliverPushes();
        // The channel is looked up by the notification's channel id, so vibration, LED colour and
        // ringtone are checked on the channel that carries this room's settings.
        NotificationChannel channel = manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId());
        assertTrue(channel.shouldVibrate());
        assertTrue(channel.shouldShowLights());
        assertEquals(Color.GREEN, channel.getLightColor());
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), channel.getSound());
    }

    @Test
    public void timelineLikeNotificationOpensThePostDetail() throws Exception {
        // Creates a post as the signed-in user with the field pair content/Liburan and reads its
        // id from data.id in the reply.
        long postId = timeline(QAuthCache.Companion.getAccessToken(), "/api/v1/posts", "content", "Liburan")
                .getAsJsonObject("data").get("id").getAsLong();
        // The like comes from the second user, whose access token is taken from verify's reply, so
        // the server pushes a notification to the post's owner.
        timeline(verify("budi@example.com").get("access_token").getAsString(), "/api/v1/posts/" + postId + "/likes");
        deliverPushes();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        // Idling the main looper lets the fragment transaction commit before the dialog is looked
        // up by its "postDetail" tag.
        shadowOf(Looper.getMainLooper()).idle();
        PostDetailDialogFragment detail = (PostDetailDialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("postDetail");
        assertTrue(detail != null && detail.getArguments() != null);
    }

    /** The server's pushes, delivered through the Firebase stand-in as they come. */
    private void deliverPushes() throws Exception {
        // Waits for the first push and then drains the list, including any push added while
        // earlier ones are being delivered. Each push becomes a RemoteMessage with its title, body
        // and data map, and the intent from FirebaseMessagingService.deliver is run through the
        // service.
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
        // Clearing first means a later getNextStartedService sees only the services this run
        // queued; the service is created and then given one startCommand with flags 0 and start id
        // 1.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** A one-to-one room with Budi, who then writes in it through budiSays. */
    private PeldavikChatRoom roomWithBudi() throws Exception {
        // The user's peldavikEmail serves as the SDK user id both for building the one-to-one room
        // as the signed-in user and for budiSays' headers.
        budi = server.state.userByEmail("budi@example.com").peldavikEmail;
        budiToken = sdkToken("budi@example.com");
        return Peldavik.buildChatRoomWith(budi).build().toBlocking().first();
    }

    private void budiSays(PeldavikChatRoom room, String text) throws Exception {
        // Posts the comment straight to the SDK endpoint under the other user's id and token, as
        // if sent from their device; topic_id is the room id.
        call(post("/api/v2/sdk/post_comment", RequestBody.create(MediaType.parse("application/json"),
                "{\"topic_id\":" + room.getId() + ",\"comment\":\"" + text + "\"}"))
                .header("PELDAVIK_SDK_USER_ID", budi).header("PELDAVIK_SDK_TOKEN", budiToken));
    }

    // fields alternate name and value: for example, ("content", "Liburan") adds one form part. An
    // odd count throws ArrayIndexOutOfBoundsException at i + 1. The access token always goes
    // first, and the reply is returned as parsed by call.
    private JsonObject timeline(String accessToken, String path, String... fields) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("access_token", accessToken);
        for (int i = 0; i < fields.length; i += 2) body.addFormDataPart(fields[i], fields[i + 1]);
        return call(new Request.Builder().url(server.url() + path).post(body.build()));
    }
}
