/*
 * Takes a User from an earlier step and hands it, with the DataManager and email fixed at
 * creation, to DataManager.fetchContactByPeldavikEmailIfNotStored, emitting that call's result.
 */
package com.peldavik.qisme.appmaster.model;

import com.peldavik.qisme.appmaster.model.pojo.User;

import rx.functions.Func1;

final class SearchContactByPeldavikEmailMapper implements Func1<User, Object> {
    private final DataManager manager;
    private final String email;

    private SearchContactByPeldavikEmailMapper(DataManager manager, String email) {
        this.manager = manager;
        this.email = email;
    }

    /**
     * A new instance per call, so each search keeps its own email.
     */
    public static Func1 create(DataManager manager, String email) {
        return new SearchContactByPeldavikEmailMapper(manager, email);
    }

    @Override
    public Object call(User user) {
        return DataManager.fetchContactByPeldavikEmailIfNotStored(manager, email, user);
    }
}
