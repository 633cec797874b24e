/*
 * Loads the contact list and toggles favorite status through DataManager, then reshapes each
 * result into one flat list for ContactsMvpView: the logged-in user first, then official contacts,
 * favorites and everyone else. Each request is an Rx subscription observed on the Android main
 * thread. Every callback checks isViewAttached because the view may detach before the result
 * arrives. The three tracked subscriptions are shared state that detachView cancels. The public
 * methods other than systemEventMessage call checkViewAttached first, so attachView must come
 * before them.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.RxUtil;
import com.peldavik.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ContactsPresenter extends BasePresenter<ContactsMvpView> {

    private final DataManager dataManager;
    /**
     * Held so that a repeated getContacts call can cancel the previous load before it starts a new
     * one.
     */
    private Subscription getContactsSubscription;
    private Subscription addFavoriteSubscription;
    private Subscription deleteFavoriteSubscription;

    public ContactsPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void getContacts() {
        checkViewAttached();
        // Cancels any load still in flight, so only the latest result reaches the view.
        RxUtil.unsubscribe(getContactsSubscription);
        getContactsSubscription = dataManager.getContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts -> {
                    Tracker.track("load-list-contact");
                    if (isViewAttached()) {
                        getMvpView().showContacts(arrangeContacts(contacts));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }

    public void addFavoriteContact(long userId) {
        checkViewAttached();
        // The loading indicator is dismissed in both callbacks, but only while the view is still
        // attached.
        getMvpView().showLoading();
        addFavoriteSubscription = dataManager.addFavoriteContact(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contact -> {
                    // The emitted contact is not used; the whole list is reread from the local
                    // store and rearranged so the favorites section reflects the change.
                    List<User> contacts = arrangeContacts(dataManager.getRealmHelper().getAllContacts());
                    if (isViewAttached()) {
                        getMvpView().showContacts(contacts);
                        getMvpView().dismissLoading();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                        getMvpView().dismissLoading();
                    }
                });
    }

    public void removeFavoriteContact(long userId) {
        checkViewAttached();
        getMvpView().showLoading();
        deleteFavoriteSubscription = dataManager.deleteFavoriteContact(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contact -> {
                    // As in the add path, the full list is rebuilt from the local store after the
                    // deletion rather than taken from the emitted value.
                    List<User> contacts = arrangeContacts(dataManager.getRealmHelper().getAllContacts());
                    if (isViewAttached()) {
                        getMvpView().showContacts(contacts);
                        getMvpView().dismissLoading();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                        getMvpView().dismissLoading();
                    }
                });
    }

    // Categories: 1 = logged in user, 2 = favorite, 3 = official, 4 = other
    private List<User> arrangeContacts(List<User> contacts) {
        // A favored contact appears twice: a clone tagged 2 in the favorites group, and the
        // original tagged 3 or 4 in its official or other group. The clone keeps the two tags from
        // overwriting each other. The original User objects are themselves changed, not copied.
        // Example: A (favored, official) and B (plain) give [logged-in user, A as 3, A-clone as 2,
        // B as 4].
        List<User> result = new ArrayList<>();
        List<User> favoriteContacts = new ArrayList<>();
        List<User> normalContacts = new ArrayList<>();
        List<User> officialContacts = new ArrayList<>();

        for (User contact : contacts) {
            if (contact.isFavored()) {
                try {
                    User cloneContact = contact.clone();
                    cloneContact.setContactCategory(2);
                    // Only the first member added to a group gets firstInCategory set to true;
                    // later members are left as they are.
                    if (favoriteContacts.isEmpty()) {
                        cloneContact.setFirstInCategory(true);
                    }
                    favoriteContacts.add(cloneContact);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            if (!contact.isOfficial()) {
                contact.setContactCategory(4);
                if (normalContacts.size() == 0) {
                    contact.setFirstInCategory(true);
                }
                normalContacts.add(contact);
            } else {
                contact.setContactCategory(3);
                if (officialContacts.size() == 0) {
                    contact.setFirstInCategory(true);
                }
                officialContacts.add(contact);
            }
        }

        // The logged-in user is read from preferences, not from the list, and becomes the
        // category-1 entry at index 0 even when contacts is empty.
        User loggedUser = dataManager.getPreferencesHelper().getLoggedInUser();
        loggedUser.setContactCategory(1);
        loggedUser.setFirstInCategory(true);
        result.add(loggedUser);
        // Groups are appended official, favorite, other, so the list order does not follow the
        // category numbers.
        result.addAll(officialContacts);
        result.addAll(favoriteContacts);
        result.addAll(normalContacts);

        return result;
    }

    public void systemEventMessage(String email, String callRoomId, boolean isVideoCall) {
        // The subscription is not stored, so detachView does not cancel it. The role and event
        // strings are fixed to "callee" and "incoming", and the outcome is only logged.
        dataManager.systemEventMessage(email, "callee", callRoomId, isVideoCall, "incoming")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> Timber.d("success send system event"),
                        throwable -> Timber.e(throwable, "failed to send system event"));
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels all three tracked requests so their callbacks no longer run after the view is
        // gone.
        RxUtil.unsubscribe(getContactsSubscription);
        RxUtil.unsubscribe(addFavoriteSubscription);
        RxUtil.unsubscribe(deleteFavoriteSubscription);
    }
}
