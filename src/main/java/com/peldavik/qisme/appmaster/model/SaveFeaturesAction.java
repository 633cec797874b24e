/*
 * A shared, stateless Action1 that casts each emitted value to JsonArray and passes it to
 * DataManager.storeFeatureFlags. A non-array input throws ClassCastException.
 */
package com.peldavik.qisme.appmaster.model;

import com.google.gson.JsonArray;

import rx.functions.Action1;

final class SaveFeaturesAction implements Action1 {
    private static final SaveFeaturesAction instance = new SaveFeaturesAction();

    private SaveFeaturesAction() {
    }

    public static Action1 create() {
        return instance;
    }

    public void call(Object value) {
        DataManager.storeFeatureFlags((JsonArray) value);
    }
}
