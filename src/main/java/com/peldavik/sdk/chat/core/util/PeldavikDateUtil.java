package com.peldavik.sdk.chat.core.util;

import android.text.format.DateUtils;

import java.util.Date;

public final class PeldavikDateUtil {
    private PeldavikDateUtil() {
    }

    /**
     * How long ago the date was, such as "5 minutes ago".
     */
    public static String getRelativeTimeDiff(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
