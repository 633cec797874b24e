/*
 * getChatrooms asks DataManager for the group chatrooms and contacts, and sends the combined list
 * to the view. On failure it sends the error's message as a toast instead. The loading dialog is
 * not shown or dismissed in this flow.
 */
package com.peldavik.qisme.appmaster.ui.share;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;

/**
 * Loads the share targets: the group chatrooms, then the contacts, from Realm.
 */
public class SharePresenter extends BasePresenter<ShareMvpView> {
    private final DataManager dataManager;

    public SharePresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void getChatrooms() {
        // The attachment check runs before subscribing, so the view must already be attached.
        checkViewAttached();
        // Success and failure both report through getMvpView when the result arrives.
        dataManager.getGroupChatroomsAndContacts()
                .subscribe(objects -> getMvpView().showShareableObjects(objects),
                        throwable -> getMvpView().showToast(throwable.getMessage()));
    }
}
