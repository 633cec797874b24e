/*
 * Drives a contact-search screen: it looks up a user by phone number or email through the
 * DataManager, shows the result, and lets the user add the last user found as a contact. Each
 * method shows a loading indicator, subscribes to a DataManager stream and observes it on the
 * Android main thread. Every success and error handler touches the view only if it is still
 * attached. The id of the last user found is kept in contactId, so addContact relies on an earlier
 * successful search.
 */
package com.peldavik.qisme.appmaster.ui.contactsearch;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;

import rx.android.schedulers.AndroidSchedulers;

public class ContactSearchPresenter extends BasePresenter<ContactSearchMvpView> {

    private final DataManager dataManager;
    /**
     * Written only by the success handlers of the two searches and read by addContact; until a
     * search succeeds it holds the default 0.
     */
    private long contactId;

    public ContactSearchPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void searchContactByPhone(String phone) {
        checkViewAttached();
        getMvpView().showLoading();
        dataManager.searchContactByPhone(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                            // Stored before the attachment check, so the id is kept even if the
                            // view detached while the request was pending.
                            contactId = user.getId();
                            // The view can detach while the request is in flight, for example when
                            // its screen is destroyed, so the callback must not reach it then.
                            if (isViewAttached()) {
                                getMvpView().showContact(user);
                                getMvpView().dismissLoading();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            if (isViewAttached()) {
                                // Every failure, whether a network error or an empty result, shows
                                // the same not-found state, and the throwable's message is shown
                                // as a toast.
                                getMvpView().showContactNotFound();
                                getMvpView().showToast(throwable.getMessage());
                                getMvpView().dismissLoading();
                            }
                        }
                );
    }

    public void searchContactByEmail(String email) {
        checkViewAttached();
        getMvpView().showLoading();
        dataManager.searchContactByEmail(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                            // Same handling as the phone search: the latest successful search, by
                            // either key, decides which user addContact will add.
                            contactId = user.getId();
                            if (isViewAttached()) {
                                getMvpView().showContact(user);
                                getMvpView().dismissLoading();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            if (isViewAttached()) {
                                getMvpView().showContactNotFound();
                                getMvpView().showToast(throwable.getMessage());
                                getMvpView().dismissLoading();
                            }
                        }
                );
    }

    public void addContact() {
        checkViewAttached();
        getMvpView().showLoading();
        // Sends whichever id the most recent successful search stored; two searches in a row mean
        // only the second user can be added.
        dataManager.addContact(contactId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                            if (isViewAttached()) {
                                getMvpView().showToast("Successfully adding new contact");
                                getMvpView().dismissLoading();
                                // The screen moves on only on success; on failure it stays open
                                // with the loading indicator dismissed, so the user can try again.
                                getMvpView().startMainActivity();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            if (isViewAttached()) {
                                getMvpView().showToast(throwable.getMessage());
                                getMvpView().dismissLoading();
                            }
                        }
                );
    }

}
