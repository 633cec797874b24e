package com.peldavik.sdk.chat.core.util;

import android.util.Log;

public final class PeldavikErrorLogger {
    private static final String TAG = "Peldavik";

    private PeldavikErrorLogger() {
    }

    public static void print(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
