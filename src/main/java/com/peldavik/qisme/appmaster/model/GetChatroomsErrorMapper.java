/*
 * Turns a Throwable into DataManager.conversationOnError's result, so an error can be mapped to a
 * value by an RxJava Func1.
 */
package com.peldavik.qisme.appmaster.model;

import rx.functions.Func1;

final class GetChatroomsErrorMapper implements Func1<Throwable, Object> {
    private static final GetChatroomsErrorMapper INSTANCE = new GetChatroomsErrorMapper();

    private GetChatroomsErrorMapper() {}

    /**
     * One shared stateless instance.
     */
    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Throwable throwable) {
        return DataManager.conversationOnError(throwable);
    }
}
