/*
 * Drives the contact-add screen: each public call first checks the view, turns on a loading
 * indicator, asks DataManager for an observable result and, on the main thread, reports success or
 * failure back to ContactAddMvpView. Phone and email lookups and adding a contact use the general
 * loading indicator. Suggestion paging and all-field search use the search indicator and only hide
 * it on failure. The id of the last contact found by phone or email is kept in contactId, which
 * setContactId can also set.
 */
package com.peldavik.qisme.appmaster.ui.contactadd;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.pojo.Users;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;

import rx.android.schedulers.AndroidSchedulers;

public class ContactAddPresenter extends BasePresenter<ContactAddMvpView> {

    /**
     * Written on each successful phone or email lookup and by setContactId; addContact takes its
     * id as an argument instead.
     */
    private long contactId;

    private final DataManager dataManager;

    public ContactAddPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void searchContactByPhone(String phone) {
        checkViewAttached();
        getMvpView().showLoading();
        // observeOn moves the callbacks to the Android main thread so they may touch views;
        // isViewAttached is checked again inside each callback because the view may detach while
        // the request is in flight.
        dataManager.searchContactByPhone(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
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
                });
    }

    /**
     * Same flow as searchContactByPhone, keyed by email instead of phone.
     */
    public void searchContactByEmail(String email) {
        checkViewAttached();
        getMvpView().showLoading();
        dataManager.searchContactByEmail(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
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
                });
    }

    public void addContact(long contactId) {
        checkViewAttached();
        getMvpView().showLoading();
        dataManager.addContact(contactId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (isViewAttached()) {
                        getMvpView().showToast("Successfully adding new contact");
                        getMvpView().dismissLoading();
                        getMvpView().showAddSuggestion(user);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                        getMvpView().dismissLoading();
                    }
                });
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void getContactSuggestion(int page) {
        checkViewAttached();
        getMvpView().showSearchLoading();
        dataManager.getContactsSuggestion(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    if (isViewAttached()) {
                        getMvpView().hideSearchLoading();
                        getMvpView().showContactSuggestion(users);
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().hideSearchLoading();
                    }
                });
    }

    public void getContactAllField(String allField) {
        checkViewAttached();
        getMvpView().showSearchLoading();
        dataManager.getContactByAllField(allField)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    if (isViewAttached()) {
                        getMvpView().hideSearchLoading();
                        getMvpView().showContactAllField(users);
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().hideSearchLoading();
                    }
                });
    }
}
