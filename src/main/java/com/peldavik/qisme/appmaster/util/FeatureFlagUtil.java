package com.peldavik.qisme.appmaster.util;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;

import java.util.Arrays;

/**
 * The signed-in user's feature flags (GET /api/v1/me/features, data.features: an array of feature
 * names), kept with the app's preferences so that sign-out clears them.
 */
public class FeatureFlagUtil {
    private static final String KEY = "features";

    public static void saveFeatures(String json) {
        PreferencesHelper.getInstance().pref().edit().putString(KEY, json).apply();
    }

    public static boolean contain(String feature) {
        String[] features = new Gson().fromJson(PreferencesHelper.getInstance().pref().getString(KEY, "[]"), String[].class);
        return Arrays.asList(features).contains(feature);
    }
}
