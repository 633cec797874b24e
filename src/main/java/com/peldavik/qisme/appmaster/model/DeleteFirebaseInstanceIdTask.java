/*
 * Wraps the static call DataManager.deleteFirebaseInstanceIdNow in a Runnable so it can be passed
 * to code that takes one.
 */
package com.peldavik.qisme.appmaster.model;

final class DeleteFirebaseInstanceIdTask implements Runnable {
    private static final DeleteFirebaseInstanceIdTask INSTANCE = new DeleteFirebaseInstanceIdTask();

    private DeleteFirebaseInstanceIdTask() {}

    /**
     * Stateless, so the single shared instance is returned each time.
     */
    public static Runnable create() {
        return INSTANCE;
    }

    @Override
    public void run() {
        DataManager.deleteFirebaseInstanceIdNow();
    }
}
