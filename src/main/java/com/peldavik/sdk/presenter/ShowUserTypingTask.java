/*
 * Runnable that, when run, passes a user name and a typing flag, both fixed at creation, with the
 * presenter to its static showUserTyping method.
 */
package com.peldavik.sdk.presenter;

final class ShowUserTypingTask implements Runnable {
    private final PeldavikChatPresenter presenter;
    private final String user;
    /**
     * Passed through as given; this class neither checks nor changes the flag.
     */
    private final boolean typing;

    private ShowUserTypingTask(PeldavikChatPresenter presenter, String user, boolean typing) {
        this.presenter = presenter;
        this.user = user;
        this.typing = typing;
    }

    public static Runnable create(PeldavikChatPresenter presenter, String user, boolean typing) {
        return new ShowUserTypingTask(presenter, user, typing);
    }

    @Override
    public void run() {
        PeldavikChatPresenter.showUserTyping(presenter, user, typing);
    }
}
