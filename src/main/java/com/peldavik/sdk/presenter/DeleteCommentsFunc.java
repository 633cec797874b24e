/*
 * Rx mapping step that turns a list of unique ids into the result of the presenter's static
 * requestDeleteComments call.
 */
package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Func1;

final class DeleteCommentsFunc implements Func1 {
    /**
     * Fixed at creation, so every list this instance maps uses the same flag.
     */
    private final boolean hardDelete;

    private DeleteCommentsFunc(boolean hardDelete) {
        this.hardDelete = hardDelete;
    }

    public static Func1 create(boolean hardDelete) {
        return new DeleteCommentsFunc(hardDelete);
    }

    @Override
    public Object call(Object uniqueIds) {
        return PeldavikChatPresenter.requestDeleteComments(hardDelete, (List) uniqueIds);
    }
}
