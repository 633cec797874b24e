package com.peldavik.qisme.appmaster.util;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The launcher badge: the count of unread messages kept in the preferences.
 */
public class NotifBadgeUtil {

    /**
     * Adds newly pushed messages to the badge.
     */
    public static void increaseUnreadCount(int count) {
        decreaseUnreadCount(-count);
    }

    /**
     * Takes the messages just read off the badge; the badge goes away at 0.
     */
    public static void decreaseUnreadCount(int count) {
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        int unreadCount = Math.max(0, preferencesHelper.getUnreadCount() - count);
        preferencesHelper.saveUnreadCount(unreadCount);
        if (unreadCount == 0) {
            ShortcutBadger.removeCount(QismeMasterApp.getInstance());
        } else {
            ShortcutBadger.applyCount(QismeMasterApp.getInstance(), unreadCount);
        }
    }
}
