package com.peldavik.sdk;

import android.app.Application;

import com.peldavik.sdk.chat.core.data.local.PeldavikCacheManager;
import com.peldavik.sdk.chat.core.data.local.PeldavikDataStore;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.sdk.chat.core.data.remote.PeldavikPusherApi;

import java.util.List;

import rx.Observable;

/**
 * The chat SDK's entry point: init once with the app, then sign the user in with the identity
 * token from sign-in. The account stays signed in across starts until clearUser; while it is,
 * PeldavikPusherApi keeps the realtime connection.
 */
public final class Peldavik {
    private static Application appInstance;
    private static String appId;
    private static String appServer;
    private static PeldavikDataStore dataStore;
    private static PeldavikAccount peldavikAccount;

    private Peldavik() {
    }

    /**
     * @param baseUrl the chat server, such as "https://api.example"
     */
    public static void init(Application application, String peldavikAppId, String baseUrl) {
        appInstance = application;
        appId = peldavikAppId;
        appServer = baseUrl;
        dataStore = new PeldavikDataStore(application);
        peldavikAccount = PeldavikCacheManager.getInstance().getAccount();
        PeldavikPusherApi.getInstance().restartConnection();
    }

    /**
     * Exchanges the identity token that sign-in issued (for a nonce from PeldavikApi.requestNonce)
     * for the chat account and its SDK token, and keeps them.
     */
    public static Observable<PeldavikAccount> setUserWithIdentityToken(String identityToken) {
        return PeldavikApi.getInstance().login(identityToken).doOnNext(Peldavik::setUser);
    }

    private static void setUser(PeldavikAccount account) {
        PeldavikCacheManager.getInstance().cacheAccount(account);
        peldavikAccount = account;
        PeldavikPusherApi.getInstance().restartConnection();
    }

    public static boolean hasSetupUser() {
        return peldavikAccount != null;
    }

    public static PeldavikAccount getPeldavikAccount() {
        return peldavikAccount;
    }

    /**
     * Signs the user out: forgets the account and empties the local store.
     */
    public static void clearUser() {
        PeldavikPusherApi.getInstance().disconnect();
        PeldavikCacheManager.getInstance().clearData();
        dataStore.clear();
        peldavikAccount = null;
    }

    public static PeldavikDataStore getDataStore() {
        return dataStore;
    }

    public static Application getApps() {
        return appInstance;
    }

    public static String getAppsName() {
        return appInstance.getApplicationInfo().loadLabel(appInstance.getPackageManager()).toString();
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppServer() {
        return appServer;
    }

    /**
     * The authority of the FileProvider that the manifest declares as "<package>.peldavik.sdk.provider".
     */
    public static String getProviderAuthorities() {
        return appInstance.getPackageName() + ".peldavik.sdk.provider";
    }

    public static ChatRoomBuilder buildChatRoomWith(String email) {
        return new ChatRoomBuilder(email);
    }

    public static GroupChatRoomBuilder buildGroupChatRoom(String name, List<String> emails) {
        return new GroupChatRoomBuilder(name, emails);
    }

    /**
     * Gets or makes the one-to-one room with a user.
     */
    public static final class ChatRoomBuilder {
        private final String email;

        private ChatRoomBuilder(String email) {
            this.email = email;
        }

        /**
         * The room, once the server has it; it is then in the local store too.
         */
        public Observable<PeldavikChatRoom> build() {
            return PeldavikApi.getInstance().getChatRoom(email).doOnNext(dataStore::addOrUpdate);
        }
    }

    /**
     * Makes a group room with the signed-in user and the given users.
     */
    public static final class GroupChatRoomBuilder {
        private final String name;
        private final List<String> emails;
        private String avatarUrl;

        private GroupChatRoomBuilder(String name, List<String> emails) {
            this.name = name;
            this.emails = emails;
        }

        public GroupChatRoomBuilder withAvatar(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        /**
         * The new room, once the server made it; it is then in the local store too.
         */
        public Observable<PeldavikChatRoom> build() {
            return PeldavikApi.getInstance().createGroupChatRoom(name, emails, avatarUrl)
                    .doOnNext(dataStore::addOrUpdate);
        }
    }
}
