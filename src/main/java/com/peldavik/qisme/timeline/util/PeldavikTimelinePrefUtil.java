/*
 * Keeps the timeline's access token and signed-in user in a private preferences file and falls
 * back to PeldavikTimeline's config whenever the stored value is missing. Each fallback writes the
 * config value into the file, so later reads come from the file. After clearData, the next read
 * takes both values from the config again.
 */
package com.peldavik.qisme.timeline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.peldavik.qisme.timeline.PeldavikTimeline;
import com.peldavik.qisme.timeline.data.model.User;

/**
 * The timeline's access token and signed-in user. While empty they are filled from
 * PeldavikTimeline's config, so whichever timeline screen opens first finds them.
 */
public class PeldavikTimelinePrefUtil {

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER = "user";

    /**
     * Looked up on every call through PeldavikTimeline's context, so that context must be set
     * before any method here runs.
     */
    private static SharedPreferences getPreferences() {
        return PeldavikTimeline.getContext().getSharedPreferences("peldavik_timeline", Context.MODE_PRIVATE);
    }

    public static String getAccessToken() {
        String accessToken = getPreferences().getString(KEY_ACCESS_TOKEN, "");
        // An empty stored token with a null config token returns the empty string and writes
        // nothing.
        if (accessToken.isEmpty() && PeldavikTimeline.getConfig().getAccessToken() != null) {
            accessToken = PeldavikTimeline.getConfig().getAccessToken();
            setAccessToken(accessToken);
        }
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        getPreferences().edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public static User getUser() {
        // Stores the config's user JSON only when the key is absent, so a user set earlier through
        // setUser stays.
        if (!getPreferences().contains(KEY_USER)) {
            setUser(PeldavikTimeline.getConfig().getUserMe());
        }
        return new Gson().fromJson(getPreferences().getString(KEY_USER, null), User.class);
    }

    public static void setUser(String userJson) {
        getPreferences().edit().putString(KEY_USER, userJson).apply();
    }

    public static void clearData() {
        getPreferences().edit().clear().apply();
    }
}
