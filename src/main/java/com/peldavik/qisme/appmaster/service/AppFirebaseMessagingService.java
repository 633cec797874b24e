/*
 * Token and push handling run on separate paths. onNewToken saves the token, then registers it
 * with the engine (only with an access token) and with the chat SDK (only with an SDK user).
 * onMessageReceived sends each push by its "type" to a chat or a timeline path, and other types
 * are dropped. Both paths build their notification through builder(). The chat path's tap intent
 * targets this same service, so onStartCommand sees its action, parses the comment again and opens
 * the room.
 */
package com.peldavik.qisme.appmaster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.qisme.appmaster.util.NotifBadgeUtil;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApiParser;

import java.util.Map;

import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The push service. A new token is registered with the app server and the chat SDK when their
 * users are signed in (sign-in registers it again). A push carries data "type" and "data": a chat
 * comment ("chat_comment", the SDK's comment JSON) shows a notification, as the room's settings
 * allow, whose tap opens the room through ChatRoomNavigator; a timeline like or comment
 * ("timeline_like_post", "timeline_comment_post", the post JSON) shows one whose tap opens
 * MainActivity with PN_TYPE and DATA. Each chat push counts on the launcher badge, muted or not.
 * The notification's own title and body are shown when the push has them.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Both the expected push type and the notification tag, so chat notifications are told apart
     * from timeline ones that share the same int id.
     */
    private static final String CHAT_COMMENT = "chat_comment";
    /**
     * Private action that marks the chat tap intent, so onStartCommand can separate it from the
     * intents Firebase delivers.
     */
    private static final String OPEN_CHAT_ROOM = "com.peldavik.qisme.appmaster.OPEN_CHAT_ROOM";
    private static final String CHANNEL_CHAT = "chat";
    private static final String CHANNEL_TIMELINE = "timeline";

    @Override
    public void onNewToken(String token) {
        // Saved first, so the token is kept even when nobody is signed in yet.
        PreferencesHelper.getInstance().putFirebaseToken(token);
        if (!TextUtils.isEmpty(PreferencesHelper.getInstance().getAccessToken())) {
            // Fire and forget: a failure is only logged, and the saved token stays for a later
            // registration.
            QismeMasterApp.getInstance().getDataManager().registerDeviceToken()
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> Timber.d("Device token registered"), Timber::e);
        }
        // Called without a check here, because registerChatToken makes its own checks.
        registerChatToken(token);
    }

    /**
     * Registers the token with the chat SDK's server when its user is set.
     */
    public static void registerChatToken(String token) {
        // Skips the call when no SDK user is set or the token is null or empty.
        if (Peldavik.hasSetupUser() && !TextUtils.isEmpty(token)) {
            PeldavikApi.getInstance().registerFcmToken(token)
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> Timber.d("Chat device token registered"), Timber::e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null on a restart; any intent without this action goes to Firebase's
        // own handling.
        if (intent != null && OPEN_CHAT_ROOM.equals(intent.getAction())) {
            PeldavikComment comment = parseComment(intent.getStringExtra("DATA"));
            // withParentClass sets MainActivity as the screen that Back returns to from the room.
            ChatRoomNavigator.openChatRoom(this, comment).withParentClass(MainActivity.class).start();
            // stopSelf(startId) stops the service only when no newer start has come in since this
            // one.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String type = data.get("type");
        // A null or unknown type matches neither branch, and the push is dropped without a
        // notification.
        if (CHAT_COMMENT.equals(type)) {
            showChatNotification(message, data.get("data"));
        } else if ("timeline_like_post".equals(type) || "timeline_comment_post".equals(type)) {
            showTimelineNotification(message, type, data.get("data"));
        }
    }

    private void showChatNotification(RemoteMessage message, String commentJson) {
        // Invalid JSON throws here, before the badge changes.
        PeldavikComment comment = parseComment(commentJson);
        long roomId = comment.getRoomId();
        // The badge goes up before the mute checks, so muted rooms still count.
        NotifBadgeUtil.increaseUnreadCount(1);
        ChatPreferencesHelper settings = ChatPreferencesHelper.getInstance();
        // Both the global switch and this room's switch must be on.
        if (!settings.isEnableNotification() || !settings.isEnableNotification(roomId)) {
            return;
        }
        Intent open = new Intent(this, AppFirebaseMessagingService.class)
                .setAction(OPEN_CHAT_ROOM).putExtra("DATA", commentJson);
        // A channel keeps the sound, light and vibration it is made with: one for each such setting.
        String channel = CHANNEL_CHAT + "_" + settings.getRingtone(roomId) + "_" + settings.getLedColor(roomId) + "_" + settings.isEnableVibration(roomId);
        // Before Android O, no channel exists; the builder's sound, lights and vibration apply
        // instead. For example, a room with vibration off gets an id ending "_false", which is a
        // different channel from the same room with vibration on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel id leaves its sound and lights as they were, so only
            // a new id brings new settings.
            NotificationChannel chat = new NotificationChannel(channel, CHANNEL_CHAT, NotificationManager.IMPORTANCE_HIGH);
            chat.setSound(Uri.parse(settings.getRingtone(roomId)), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            chat.enableLights(true);
            chat.setLightColor(settings.getLedColor(roomId));
            chat.enableVibration(settings.isEnableVibration(roomId));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(chat);
        }
        // The channel already exists at this point, so builder() does not make a default one; the
        // sender and comment text fill in when the push has no title or body.
        NotificationCompat.Builder builder = builder(channel, message, comment.getSender(), comment.getMessage())
                .setContentIntent(PendingIntent.getService(this, (int) roomId, open,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSound(Uri.parse(settings.getRingtone(roomId)))
                .setLights(settings.getLedColor(roomId), 1000, 1000);
        if (settings.isEnableVibration(roomId)) {
            // Waits 0 ms, vibrates 250, pauses 250, vibrates 250.
            builder.setVibrate(new long[]{0, 250, 250, 250});
        }
        // Tag plus room id: a new comment in the same room replaces the shown notification instead
        // of adding one.
        NotificationManagerCompat.from(this).notify(CHAT_COMMENT, (int) roomId, builder.build());
    }

    private void showTimelineNotification(RemoteMessage message, String type, String post) {
        Intent open = new Intent(this, MainActivity.class).putExtra("PN_TYPE", type).putExtra("DATA", post)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A post with no numeric "id", or invalid JSON, throws here, and nothing is shown.
        long postId = new JsonParser().parse(post).getAsJsonObject().get("id").getAsLong();
        // Tagged by type, so a like and a comment on the same post show as two notifications,
        // while a repeat of one type replaces the earlier one.
        NotificationManagerCompat.from(this).notify(type, (int) postId,
                builder(CHANNEL_TIMELINE, message, getString(R.string.app_name), null)
                        .setContentIntent(PendingIntent.getActivity(this, (int) postId, open,
                                PendingIntent.FLAG_UPDATE_CURRENT))
                        .build());
    }

    private NotificationCompat.Builder builder(String channel, RemoteMessage message, String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates a missing channel with default settings and its id as its name; this covers
        // "timeline", while chat channels already exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channel) == null) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH));
        }
        RemoteMessage.Notification notification = message.getNotification();
        return new NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notification != null && notification.getTitle() != null ? notification.getTitle() : title)
                .setContentText(notification != null && notification.getBody() != null ? notification.getBody() : text)
                .setAutoCancel(true);
    }

    private static PeldavikComment parseComment(String json) {
        // Turns the raw comment JSON into the SDK's comment model; both the push path and the tap
        // path use this.
        return PeldavikApiParser.parsePeldavikComment(new JsonParser().parse(json).getAsJsonObject());
    }
}
