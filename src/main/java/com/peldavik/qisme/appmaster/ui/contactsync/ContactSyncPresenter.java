/*
 * Orders the work of the contact-sync screen and decides where the user goes next. On start,
 * getMeFeatures moves the user straight on after a successful fetch. The sync path is reached only
 * through the view's retry and permission flow after an error. syncChatrooms, on success, asks the
 * view to collect contacts and pass them to syncContacts. Both getMeFeatures and syncContacts
 * route by whether the logged-in user has a full name, and every error shows the view's error
 * state. Results are observed on the main thread and ignored once the view is detached.
 */
package com.peldavik.qisme.appmaster.ui.contactsync;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.Conversation;
import com.peldavik.qisme.appmaster.model.pojo.PhoneContact;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.tracker.Tracker;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ContactSyncPresenter extends BasePresenter<ContactSyncMvpView> {
    private final DataManager dataManager;

    public ContactSyncPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void syncChatrooms() {
        checkViewAttached();
        dataManager.syncChatrooms()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversation -> {
                            if (isViewAttached()) {
                                getMvpView().syncContacts();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            if (isViewAttached()) {
                                getMvpView().showError();
                            }
                        }
                );
    }

    public void syncContacts(List<PhoneContact> contacts) {
        checkViewAttached();
        // The screen event is recorded before the request starts, whether or not the sync
        // succeeds.
        Tracker.track("syncing-contact-screen");
        dataManager.syncContacts(contacts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                            if (isViewAttached()) {
                                // A null full name opens the profile screen; any non-null name,
                                // even an empty one, opens the main screen.
                                if (dataManager.getPreferencesHelper().getLoggedInUser().getFullname() != null) {
                                    getMvpView().startMainActivity();
                                } else {
                                    getMvpView().startProfileActivity();
                                }
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            if (isViewAttached()) {
                                getMvpView().showError();
                            }
                        }
                );
    }

    /**
     * A successful fetch navigates away at once, so the permission and sync steps run only after
     * this call fails and the user taps retry.
     */
    public void getMeFeatures() {
        checkViewAttached();
        dataManager.getMeFeatures()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(features -> {
                            if (isViewAttached()) {
                                if (dataManager.getPreferencesHelper().getLoggedInUser().getFullname() != null) {
                                    getMvpView().startMainActivity();
                                } else {
                                    getMvpView().startProfileActivity();
                                }
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            if (isViewAttached()) {
                                getMvpView().showError();
                            }
                        }
                );
    }
}
