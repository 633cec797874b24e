/*
 * Hands each Throwable to DataManager.ignoreLogoutError and returns nothing, so an error only
 * reaches that method.
 */
package com.peldavik.qisme.appmaster.model;

import rx.functions.Action1;

final class SignOutErrorAction implements Action1<Throwable> {
    private static final SignOutErrorAction INSTANCE = new SignOutErrorAction();

    private SignOutErrorAction() {}

    /**
     * One shared stateless instance.
     */
    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable throwable) {
        DataManager.ignoreLogoutError(throwable);
    }
}
