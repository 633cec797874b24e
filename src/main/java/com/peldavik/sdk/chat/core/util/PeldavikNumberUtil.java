/*
 * Narrows longs to ints with a plain cast.
 */
package com.peldavik.sdk.chat.core.util;

public final class PeldavikNumberUtil {
    private PeldavikNumberUtil() {
    }

    public static int convertToInt(long value) {
        // Only the low 32 bits survive, so 4294967297L (2^32 + 1) becomes 1.
        return (int) value;
    }
}
