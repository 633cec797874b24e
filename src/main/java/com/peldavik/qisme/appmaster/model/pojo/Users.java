package com.peldavik.qisme.appmaster.model.pojo;

import java.util.List;

/**
 * One page of users with its paging meta.
 */
public class Users {
    private Meta meta;
    private List<User> users;

    public Users(Meta meta, List<User> users) {
        this.meta = meta;
        this.users = users;
    }

    public Meta getMeta() {
        return meta;
    }

    public List<User> getUsers() {
        return users;
    }
}
