/*
 * Runnable carrying only the presenter; when run, it calls the presenter's static
 * showMemberRemoved method with it and passes no event data.
 */
package com.peldavik.sdk.presenter;

final class ShowMemberRemovedTask implements Runnable {
    private final PeldavikChatPresenter presenter;

    private ShowMemberRemovedTask(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(PeldavikChatPresenter presenter) {
        return new ShowMemberRemovedTask(presenter);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showMemberRemoved(presenter);
    }
}
