/*
 * Runnable carrying only the presenter; when run, it calls the presenter's static showRenamedRoom
 * method with it and passes no event data.
 */
package com.peldavik.sdk.presenter;

final class ShowRenamedRoomTask implements Runnable {
    private final PeldavikChatPresenter presenter;

    private ShowRenamedRoomTask(PeldavikChatPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(PeldavikChatPresenter presenter) {
        return new ShowRenamedRoomTask(presenter);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showRenamedRoom(presenter);
    }
}
