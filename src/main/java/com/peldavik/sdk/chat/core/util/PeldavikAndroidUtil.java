package com.peldavik.sdk.chat.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PeldavikAndroidUtil {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private PeldavikAndroidUtil() {
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
