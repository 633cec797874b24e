/*
 * Runnable that carries a clear-comments event and, when run, hands it with the bound presenter to
 * the presenter's static showClearedComments method; nothing happens until a caller runs it.
 */
package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.event.PeldavikClearCommentsEvent;

final class ShowClearedCommentsTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    private final PeldavikClearCommentsEvent event;

    private ShowClearedCommentsTask(PeldavikChatPresenter presenter, PeldavikClearCommentsEvent event) {
        this.presenter = presenter;
        this.event = event;
    }

    public static Runnable create(PeldavikChatPresenter presenter, PeldavikClearCommentsEvent event) {
        return new ShowClearedCommentsTask(presenter, event);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showClearedComments(presenter, event);
    }
}
