/*
 * Starts each library and SDK once per process in onCreate, then builds the app-wide DataManager
 * and chat-room handler that screens and services reach through getInstance. Sign-in flows from
 * the QAuth verification callback into onSignedIn, which signs the chat SDK in, registers push
 * tokens and opens contact sync. The two nested classes let the timeline module read the engine
 * URL, token and user from the app, and hand back chat, profile-edit and profile-change requests.
 */
package com.peldavik.qisme.appmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitFactory;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.service.AppFirebaseMessagingService;
import com.peldavik.qisme.appmaster.service.ContactJobService;
import com.peldavik.qisme.appmaster.ui.contactsync.ContactSyncActivity;
import com.peldavik.qisme.appmaster.ui.profile.ProfileActivity;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.qisme.appmaster.util.DataUtil;
import com.peldavik.qisme.appmaster.util.RealTimeChatroomHandler;
import com.peldavik.qisme.auth.QAuth;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.qisme.auth.data.model.QIdentity;
import com.peldavik.qisme.timeline.PeldavikTimeline;
import com.peldavik.sdk.Peldavik;
import com.peldavik.tracker.Tracker;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.one.EmojiOneProvider;

import io.realm.Realm;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The app: starts the libraries and modules the screens use, and holds the app-wide DataManager
 * and chat-room handler. The servers it talks to are the SpecificAppConfig URL fields, read here
 * at start.
 */
public class QismeMasterApp extends Application {
    /**
     * Null until onCreate runs; it is set before any library init, so callbacks fired during those
     * inits can already reach the app.
     */
    private static QismeMasterApp INSTANCE;

    private DataManager dataManager;
    private RealTimeChatroomHandler chatroomHandler;

    public static QismeMasterApp getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        // Plants only when no tree exists yet, so an earlier tree is not joined by a second that
        // prints each line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // If the lookup fails, APP_VERSION keeps its previous value and the error is only logged.
        try {
            SpecificAppConfig.APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
        // The features whose screens this app holds.
        SpecificAppConfig.CONTACTS_FEATURE = true;
        SpecificAppConfig.CHATS_FEATURE = true;
        SpecificAppConfig.OFFICIAL_FEATURE = true;
        SpecificAppConfig.TIMELINE_FEATURE = true;

        Realm.init(this);
        FirebaseApp.initializeApp(this);
        Tracker.init(this, Tracker.Config.Builder()
                .setMixpanelToken(SpecificAppConfig.MIXPANEL_TOKEN)
                .setPeldavikAppId(SpecificAppConfig.APP_TAG)
                .build());
        // The auth module shares RetrofitFactory's base URL with TimelineConfig; a successful
        // verification passes only its context to onSignedIn, which reads the identity token back
        // from QAuthCache.
        QAuth.Companion.init(this, new QAuth.ConfigBuilder()
                .setAppId(SpecificAppConfig.QISME_ENGINE_APP_ID)
                .setBaseUrl(RetrofitFactory.getBaseUrl())
                .setAuthType(SpecificAppConfig.SIGN_IN_METHOD) // SignInMethod's codes are QAuth.Config's
                .setVerificationCallback(new QAuth.VerificationCallback() {
                    @Override
                    public void onSuccess(QIdentity identity, Context context) {
                        onSignedIn(context);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Timber.e(error);
                        AndroidUtil.toast(QismeMasterApp.this, error.getMessage());
                    }
                })
                .setOnClickLogo(new QAuth.OnClickLogoListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build());
        Peldavik.init(this, SpecificAppConfig.PELDAVIK_SDK_APP_ID, SpecificAppConfig.PELDAVIK_SDK_BASE_URL);
        PeldavikTimeline.init(this, new TimelineConfig(), new TimelineCallbacks());
        Nirmana.init(this);
        EmojiManager.install(new EmojiOneProvider());

        // Built after every init above; getDataManager returns null to any caller that runs before
        // this line.
        dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        chatroomHandler = new RealTimeChatroomHandler();

        // Watches the device's contacts (the service schedules its own job).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                startService(new Intent(this, ContactJobService.class));
            } catch (IllegalStateException notInForeground) {
                Timber.d("Contact watch not started in the background");
            }
        }
    }

    /**
     * After a good passcode: the chat SDK signs in with the identity, the push token is registered
     * with the engine and the chat SDK, and the first-run contact sync opens.
     */
    private void onSignedIn(Context context) {
        // Runs as its own chain, so a failed device-token registration is only logged and never
        // blocks the chat sign-in or the contact-sync screen.
        dataManager.registerDeviceToken().subscribe(response -> Timber.d("Device token registered"), Timber::e);
        // The chat SDK signs in with QAuth's cached token, and the stored Firebase token is
        // registered for chat only after an account is emitted. The result then moves to the main
        // thread; NEW_TASK is needed because the context may not be an Activity, and CLEAR_TASK
        // empties the task so Back cannot return to earlier screens.
        Peldavik.setUserWithIdentityToken(QAuthCache.Companion.getIdentityToken())
                .doOnNext(account -> AppFirebaseMessagingService.registerChatToken(PreferencesHelper.getInstance().getFirebaseToken()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> context.startActivity(new Intent(context, ContactSyncActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)),
                        throwable -> {
                            // On failure no activity starts; the error is logged and shown as a
                            // toast.
                            Timber.e(throwable);
                            AndroidUtil.toast(context, throwable.getMessage());
                        });
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public RealTimeChatroomHandler getChatroomHandler() {
        return chatroomHandler;
    }

    /**
     * The timeline reads the engine and the signed-in user from the app.
     */
    private static class TimelineConfig implements PeldavikTimeline.Config {
        @Override
        public String getBaseUrl() {
            // Adds a trailing slash only when it is missing: "host/api" becomes "host/api/", while
            // "host/api/" is returned unchanged.
            String baseUrl = RetrofitFactory.getBaseUrl();
            return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        }

        @Override
        public String getAccessToken() {
            return PreferencesHelper.getInstance().getAccessToken();
        }

        @Override
        public String getUserMe() {
            User me = PreferencesHelper.getInstance().getLoggedInUser();
            // Null when no user is signed in; otherwise the app User serialised by a default Gson.
            return me == null ? null : new Gson().toJson(me);
        }
    }

    /**
     * The timeline's ways out: a chat with a user, the profile editor, and a changed profile, which
     * the signed-in user's cached identity takes over.
     */
    private static class TimelineCallbacks implements PeldavikTimeline.Callbacks {
        @Override
        public void startChat(Activity activity, com.peldavik.qisme.timeline.data.model.User user) {
            // Converts the timeline's User to the app's User by a JSON round trip, so only fields
            // whose serialised names match carry over and the rest keep their defaults.
            ChatRoomNavigator.startChatWith(activity, new Gson().fromJson(new Gson().toJson(user), User.class)).start();
        }

        @Override
        public void startEditProfile(Activity activity) {
            activity.startActivity(new Intent(activity, ProfileActivity.class));
        }

        @Override
        public void updateProfile(String userJson) {
            // Merges three fields into the cached identity, storing the incoming "avatarUrl" under
            // "avatar_url". A key missing from userJson gives null, which JsonObject.add stores as
            // JSON null, clearing that field. A signed-in user must be cached, because
            // getAsJsonObject throws IllegalStateException on the JsonNull that toJsonTree makes
            // from null.
            JsonObject changed = new Gson().fromJson(userJson, JsonObject.class);
            JsonObject me = DataUtil.getGson().toJsonTree(QAuthCache.Companion.getLoggedInUser()).getAsJsonObject();
            me.add("fullname", changed.get("fullname"));
            me.add("description", changed.get("description"));
            me.add("avatar_url", changed.get("avatarUrl"));
            QAuthCache.Companion.putLoggedInUser(DataUtil.getGson().fromJson(me, QIdentity.class));
        }
    }
}
