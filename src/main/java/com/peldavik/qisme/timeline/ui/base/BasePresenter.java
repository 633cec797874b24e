/*
 * Gives presenters a DataManager fixed at construction and a view set by attachView and cleared by
 * detachView, so mView is null outside that span.
 */
package com.peldavik.qisme.timeline.ui.base;

import com.peldavik.qisme.timeline.data.DataManager;

public abstract class BasePresenter<V extends BaseView> {
    protected V       mView;
    protected DataManager mDataManager;

    public BasePresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

}
