/*
 * Rx mapping step that checks each page, a List, against the comment bound at creation through the
 * presenter's static reachesComment method and emits the result.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import java.util.List;

import rx.functions.Func1;

final class ReachesCommentFunc implements Func1 {
    private final PeldavikComment comment;

    private ReachesCommentFunc(PeldavikComment comment) {
        this.comment = comment;
    }

    public static Func1 create(PeldavikComment comment) {
        return new ReachesCommentFunc(comment);
    }

    @Override
    public Object call(Object page) {
        return PeldavikChatPresenter.reachesComment(comment, (List) page);
    }
}
