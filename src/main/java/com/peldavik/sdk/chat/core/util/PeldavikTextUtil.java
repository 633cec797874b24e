/*
 * Looks up string resources through the application object that Peldavik.getApps returns, so
 * callers need no Context of their own.
 */
package com.peldavik.sdk.chat.core.util;

import android.support.annotation.StringRes;

import com.peldavik.sdk.Peldavik;

public final class PeldavikTextUtil {
    private PeldavikTextUtil() {
    }

    public static String getString(@StringRes int resId) {
        return Peldavik.getApps().getString(resId);
    }
}
