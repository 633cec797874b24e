package com.peldavik.qisme.appmaster.util;

import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The rooms opened since the server last counted their messages: their unread count shows as 0
 * until the server reports 0 too. Kept with the app's preferences, so sign-out clears it.
 */
public class UnreadCountUtil {
    private static final String KEY = "unread_room_ids";

    public static void saveUnreadRoomId(String roomId) {
        Set<String> ids = getIds();
        ids.add(roomId);
        PreferencesHelper.getInstance().pref().edit().putStringSet(KEY, ids).apply();
    }

    public static void removeUnreadRoomId(String roomId) {
        Set<String> ids = getIds();
        ids.remove(roomId);
        PreferencesHelper.getInstance().pref().edit().putStringSet(KEY, ids).apply();
    }

    public static boolean contain(String roomId) {
        return getIds().contains(roomId);
    }

    private static Set<String> getIds() {
        return new HashSet<>(PreferencesHelper.getInstance().pref().getStringSet(KEY, new HashSet<>()));
    }
}
