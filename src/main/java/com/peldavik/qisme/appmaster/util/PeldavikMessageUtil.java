package com.peldavik.qisme.appmaster.util;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * A comment as one line of a list's preview.
 */
public class PeldavikMessageUtil {

    /**
     * A file shows as a clip and its file name; any other comment as its text.
     */
    public static String getReadableMessage(PeldavikComment comment) {
        String message = comment.getMessage();
        if (comment.getType() == PeldavikComment.Type.FILE && message != null) {
            return "\uD83D\uDCCE " + message.substring(message.lastIndexOf('/') + 1);
        }
        return message;
    }
}
