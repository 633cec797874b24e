package com.peldavik.sdk.chat.core.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;

/**
 * The SDK's small settings: the signed-in account, the last image file made for the camera, the
 * MQTT broker's URL and the last comment and event ids that realtime has received.
 */
public final class PeldavikCacheManager {
    private static PeldavikCacheManager instance;
    private final Context context;
    private final SharedPreferences pref;
    private final Gson gson = new Gson();

    private PeldavikCacheManager() {
        context = Peldavik.getApps();
        pref = context.getSharedPreferences("peldavik_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Bound to the application given to Peldavik.init; made again after init with another one.
     */
    public static synchronized PeldavikCacheManager getInstance() {
        if (instance == null || instance.context != Peldavik.getApps()) {
            instance = new PeldavikCacheManager();
        }
        return instance;
    }

    public void cacheAccount(PeldavikAccount account) {
        pref.edit().putString("account", gson.toJson(account)).apply();
    }

    public PeldavikAccount getAccount() {
        return gson.fromJson(pref.getString("account", null), PeldavikAccount.class);
    }

    public void cacheLastImagePath(String path) {
        pref.edit().putString("last_image_path", path).apply();
    }

    public String getLastImagePath() {
        return pref.getString("last_image_path", "");
    }

    public void cacheMqttBrokerUrl(String url) {
        pref.edit().putString("mqtt_broker_url", url).apply();
    }

    public String getMqttBrokerUrl() {
        return pref.getString("mqtt_broker_url", null);
    }

    public void setLastCommentId(long id) {
        pref.edit().putLong("last_comment_id", id).apply();
    }

    public long getLastCommentId() {
        return pref.getLong("last_comment_id", 0);
    }

    public void setLastEventId(long id) {
        pref.edit().putLong("last_event_id", id).apply();
    }

    public long getLastEventId() {
        return pref.getLong("last_event_id", 0);
    }

    public void clearData() {
        pref.edit().clear().apply();
    }
}
