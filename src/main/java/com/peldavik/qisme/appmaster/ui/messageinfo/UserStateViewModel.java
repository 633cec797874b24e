package com.peldavik.qisme.appmaster.ui.messageinfo;

import com.peldavik.qisme.appmaster.model.pojo.User;

/**
 * One member's state for a message; a null user stands for a section with nobody in it yet.
 */
public class UserStateViewModel {

    public enum State {
        READ, DELIVERED
    }

    private final User user;
    private final State state;

    public UserStateViewModel(User user, State state) {
        this.user = user;
        this.state = state;
    }

    public User getUser() {
        return user;
    }

    public State getState() {
        return state;
    }
}
