/*
 * Runnable carrying only the presenter; when run, it calls the presenter's static showMemberAdded
 * method with it and passes no event data.
 */
package com.peldavik.sdk.presenter;

final class ShowMemberAddedTask implements Runnable {
    private final PeldavikChatPresenter presenter;

    private ShowMemberAddedTask(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(PeldavikChatPresenter presenter) {
        return new ShowMemberAddedTask(presenter);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showMemberAdded(presenter);
    }
}
