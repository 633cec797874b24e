package com.peldavik.qisme.timeline;

import android.app.Activity;
import android.content.Context;

import com.peldavik.qisme.timeline.data.model.User;
import com.peldavik.qisme.timeline.util.PeldavikTimelinePrefUtil;

/**
 * Entry point of the timeline module. The host app calls init once (from its Application) with a
 * context, a config whose values are read when needed, and the callbacks that leave the module.
 */
public class PeldavikTimeline {

    private static Context mContext;
    private static Config mConfig;
    private static Callbacks mCallbacks;

    public static void init(Context context, Config config, Callbacks callbacks) {
        mContext = context.getApplicationContext();
        mConfig = config;
        mCallbacks = callbacks;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Config getConfig() {
        return mConfig;
    }

    /**
     * True when the user is the signed-in user stored in the timeline preferences (same id).
     */
    public static boolean isLoggedOnUser(User user) {
        User me = PeldavikTimelinePrefUtil.getUser();
        return user != null && me != null && me.getId() == user.getId();
    }

    public static void startChat(Activity activity, User user) {
        mCallbacks.startChat(activity, user);
    }

    public static void startEditProfile(Activity activity) {
        mCallbacks.startEditProfile(activity);
    }

    /**
     * Called on a background thread after the profile was saved, with the user as JSON.
     */
    public static void updateProfile(String userJson) {
        mCallbacks.updateProfile(userJson);
    }

    public interface Config {
        /** The engine's URL ending in "/"; read once, when the first request is built. */
        String getBaseUrl();

        /** The signed-in user's access token, or "" before sign-in. */
        String getAccessToken();

        /** The signed-in user as JSON with the field names of {@link User}, or null. */
        String getUserMe();
    }

    public interface Callbacks {
        void startChat(Activity activity, User user);

        void startEditProfile(Activity activity);

        void updateProfile(String userJson);
    }
}
