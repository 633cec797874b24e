/*
 * Rx mapping step that hands a list of pages to the presenter's static joinPages method and emits
 * whatever that returns, using the presenter bound at creation.
 */
package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Func1;

final class JoinPagesFunc implements Func1 {
    private final PeldavikChatPresenter presenter;

    private JoinPagesFunc(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1 create(PeldavikChatPresenter presenter) {
        return new JoinPagesFunc(presenter);
    }

    @Override
    public Object call(Object pages) {
        return PeldavikChatPresenter.joinPages(presenter, (List) pages);
    }
}
