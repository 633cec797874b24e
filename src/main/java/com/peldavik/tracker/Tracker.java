/*
 * Wraps a Mixpanel client behind static methods so any caller can log an event with the app id and
 * version attached. init must run first, because it stores the context, the Config and the
 * MixpanelAPI instance in static fields that track reads. Calling track before init throws a
 * NullPointerException, which is not caught. Config is assembled only through its Builder.
 */
package com.peldavik.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {

    private static Context mContext;
    private static MixpanelAPI mMixpanelAPI;
    private static Config mConfig;

    /**
     * Each call replaces all three static fields, so a later init switches the token and app id
     * for every event after it.
     */
    public static void init(Context context, Config config) {
        mContext = context;
        mConfig = config;
        mMixpanelAPI = MixpanelAPI.getInstance(mContext, config.mixpanelToken);
    }

    /**
     * Returns null until init has run.
     */
    public static MixpanelAPI getMixpanel() {
        return mMixpanelAPI;
    }


    /**
     * Looks up the version on every call and builds a JSON object with app_id and version. Any
     * custom properties are nested under additional_params, so {"page":2} is sent as
     * {"app_id":…,"version":…,"additional_params":{"page":2}}. If the package lookup or JSON
     * building fails, the stack trace is printed and the event is dropped.
     */
    public static void track(String eventName, JSONObject customProperties) {
        try {
            String versionName = getVersionName(mContext);
            JSONObject jsonObject = getParams(versionName, mConfig.appId);
            if (customProperties != null) {
                jsonObject = jsonObject.put("additional_params", customProperties);
            }
            mMixpanelAPI.track(eventName, jsonObject);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static void track(String eventName) {
        track(eventName, null);
    }

    /**
     * Flags of 0 request only basic package info, which is enough to get versionName.
     */
    private static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
        return packageInfo.versionName;
    }

    @NonNull
    private static JSONObject getParams(String versionName, String appId) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Through org.json, putting a null value removes the key, so a Config with no app id sends
        // no app_id field.
        jsonObject.put("app_id", appId);
        jsonObject.put("version", versionName);
        return jsonObject;
    }

    public static class Config {
        private String mixpanelToken;
        private String appId;

        private Config(Builder builder) {
            appId = builder.appId;
            mixpanelToken = builder.mixpanelToken;
        }

        /**
         * Static factory named like the class it returns, so setup reads
         * Config.Builder().setPeldavikAppId(id).setMixpanelToken(token).build().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public static final class Builder {
            private String mixpanelToken;
            private String appId;

            private Builder() {
            }

            public Builder setPeldavikAppId(String val) {
                appId = val;
                return this;
            }

            public Builder setMixpanelToken(String val) {
                mixpanelToken = val;
                return this;
            }

            /**
             * Copies the builder's current values, and any setter that was never called leaves its
             * field null.
             */
            public Config build() {
                return new Config(this);
            }
        }
    }

}
