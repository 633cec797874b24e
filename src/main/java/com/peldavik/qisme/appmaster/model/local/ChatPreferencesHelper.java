/*
 * Stores chat notification settings (on/off, ringtone URI, vibration, LED color) in the private
 * "chat.qisme.sp" preferences file through one lazily created shared instance. Each setting has a
 * global key ending in "_default" and a per-room key built from the room id. A per-room getter
 * falls back to the global getter, which in turn falls back to a built-in default. The fallback is
 * resolved on every read, so changing a global value also changes every room that never stored its
 * own value.
 */
package com.peldavik.qisme.appmaster.model.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.R;

public class ChatPreferencesHelper {

    private SharedPreferences sharedPreferences;
    private static ChatPreferencesHelper INSTANCE;

    private ChatPreferencesHelper(){
        sharedPreferences = QismeMasterApp.getInstance().getSharedPreferences("chat.qisme.sp", Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so every
     * caller shares one preferences handle.
     */
    public static ChatPreferencesHelper getInstance(){
        if(INSTANCE == null){
            INSTANCE = new ChatPreferencesHelper();
        }
        return INSTANCE;
    }

    public void setEnableNotification(boolean enableNotification) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        sharedPreferences.edit().putBoolean("enable_pn_default", enableNotification).apply();
    }

    public boolean isEnableNotification() {
        return sharedPreferences.getBoolean("enable_pn_default", true);
    }

    public void setEnableNotification(long roomId, boolean enableNotification) {
        sharedPreferences.edit().putBoolean("enable_pn_" + roomId, enableNotification).apply();
    }

    public boolean isEnableNotification(long roomId) {
        // Example: for room 7 with no "enable_pn_7" entry, the result is the stored
        // "enable_pn_default", or true if that is also absent.
        return sharedPreferences.getBoolean("enable_pn_" + roomId, isEnableNotification());
    }

    public void setRingtone(String ringtone) {
        sharedPreferences.edit().putString("ringtone_default", ringtone).apply();
    }

    public String getRingtone() {
        // With no stored value, the system's default notification sound URI is returned as a
        // string.
        return sharedPreferences.getString("ringtone_default", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    public void setRingtone(long roomId, String ringtone) {
        sharedPreferences.edit().putString("ringtone_" + roomId, ringtone).apply();
    }

    public String getRingtone(long roomId) {
        return sharedPreferences.getString("ringtone_" + roomId, getRingtone());
    }

    public void setEnableVibration(boolean enableVibration) {
        sharedPreferences.edit().putBoolean("enable_vibration_default", enableVibration).apply();
    }

    public boolean isEnableVibration() {
        return sharedPreferences.getBoolean("enable_vibration_default", true);
    }

    public void setEnableVibration(long roomId, boolean enableVibration) {
        sharedPreferences.edit().putBoolean("enable_vibration_" + roomId, enableVibration).apply();
    }

    public boolean isEnableVibration(long roomId) {
        return sharedPreferences.getBoolean("enable_vibration_" + roomId, isEnableVibration());
    }

    public void setLedColor(@ColorInt int ledColor) {
        sharedPreferences.edit().putInt("led_color_default", ledColor).apply();
    }

    @ColorInt
    public int getLedColor() {
        // The fallback is the app's primary color, resolved from resources on each read.
        return sharedPreferences.getInt("led_color_default", ContextCompat.getColor(QismeMasterApp.getInstance(), R.color.colorPrimary));
    }

    public void setLedColor(long roomId, @ColorInt int ledColor) {
        sharedPreferences.edit().putInt("led_color_" + roomId, ledColor).apply();
    }

    @ColorInt
    public int getLedColor(long roomId) {
        return sharedPreferences.getInt("led_color_" + roomId, getLedColor());
    }

    public void clearData(){
        // Removes every key in this file, global and per-room alike, so all getters return their
        // built-in defaults afterwards.
        sharedPreferences.edit().clear().apply();
    }

}
