/*
 * Parses each response together with the comment bound at creation by calling the static
 * PeldavikApi.parsePostedComment.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Func1;

final class ParsePostedCommentFunc implements Func1 {
    private final PeldavikComment comment;

    private ParsePostedCommentFunc(PeldavikComment comment) {
        this.comment = comment;
    }

    /**
     * Unlike the singleton funcs, each call builds a new instance, because every posted comment
     * needs its own func.
     */
    public static Func1 create(PeldavikComment comment) {
        return new ParsePostedCommentFunc(comment);
    }

    @Override public Object call(Object response) {
        // The same stored comment is paired with every response this func receives.
        return PeldavikApi.parsePostedComment(comment, (JsonElement) response);
    }
}
