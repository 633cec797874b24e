/*
 * Presenter for the main screen. It checks the stored login and registers the user's profile with
 * Mixpanel, asks the data layer whether a forced update is needed, fetches the latest announcement
 * and the user's feature flags, and sends unsaved phone contacts to the server. Network results
 * are observed on the Android main thread, and errors are logged through Timber. Only the update
 * check keeps its subscription, so it can be cancelled on a repeat call and in detachView.
 */
package com.peldavik.qisme.appmaster.ui.main;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.pojo.PhoneContact;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.RxUtil;
import com.peldavik.tracker.Tracker;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class MainPresenter extends BasePresenter<MainMvpView> {
    private final DataManager dataManager;
    private Subscription checkUpdateSubscription;

    public MainPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * With no stored user, the session ends through logout, which also opens sign-in when a view
     * is attached. Otherwise the user's id, converted to a string, identifies the Mixpanel people
     * profile, and the profile fields are set from the stored user.
     */
    public void checkLoggedInUser() {
        User user = dataManager.getPreferencesHelper().getLoggedInUser();
        if (user == null) {
            logout();
            return;
        }
        MixpanelAPI mixpanel = Tracker.getMixpanel();
        mixpanel.getPeople().identify(user.getId() + "");
        mixpanel.getPeople().set("name", user.getFullname());
        mixpanel.getPeople().set("email", user.getEmail());
        mixpanel.getPeople().set("phone_number", user.getPhoneNumber());
        mixpanel.getPeople().set("avatar_url", user.getAvatarUrl());
        // Once a logged-in user is confirmed, a set call flag in preferences is reset to false.
        if (PreferencesHelper.getInstance().isCall()) {
            PreferencesHelper.getInstance().setCall(false);
        }
    }

    public void setLoggedInStatusTrue() {
        dataManager.getPreferencesHelper().setLoggedInStatus(true);
    }

    public void checkForMustUpdateApp() {
        checkViewAttached();
        // Any earlier check is cancelled first, so repeated calls leave at most one check running.
        RxUtil.unsubscribe(checkUpdateSubscription);
        checkUpdateSubscription = dataManager.checkForMustUpdateApp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mustUpdate -> {
                    // Only a true result with a view still attached acts. The session is signed
                    // out and the must-update flag stored before the force-update screen opens.
                    if (isViewAttached() && mustUpdate) {
                        dataManager.signOut();
                        dataManager.getPreferencesHelper().setMustUpdateApp(true);
                        getMvpView().startForceUpdateActivity();
                    }
                }, Timber::e);
    }

    public void syncContacts(List<PhoneContact> contacts) {
        checkViewAttached();
        // Only contacts that the local store reports as unsaved are sent. When every contact is
        // already saved, no request is made.
        List<PhoneContact> contactsNotSave = dataManager.getRealmHelper().getUnsavedPhoneContact(contacts);
        if (!contactsNotSave.isEmpty()) {
            dataManager.syncContacts(contactsNotSave)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(phoneContacts -> {

                    }, Timber::e);
        }
    }

    public void logout() {
        dataManager.signOut();
        if (isViewAttached())
            getMvpView().startSignInActivity();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.unsubscribe(checkUpdateSubscription);
    }

    public void getLastAnnouncement() {
        checkViewAttached();
        dataManager.getLastAnnouncement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(announcement -> {
                    // A null or inactive announcement is ignored.
                    if (isViewAttached() && announcement != null) {
                        if (announcement.getIsActive()) {
                            getMvpView().showAnnouncement(announcement);
                        }

                    }
                }, Timber::e);
    }

    public void getMeFeatures() {
        checkViewAttached();
        dataManager.getMeFeatures()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(featureFlags -> {

                }, Timber::e);
    }

    public void contactCount(int count) {
        dataManager.getPreferencesHelper().saveContactCount(count);
    }

    /**
     * Official contacts are excluded, so a store holding only official accounts counts as empty.
     */
    public boolean isEmptyContacts() {
        return dataManager.getRealmHelper().getAllNonOfficialContacts().isEmpty();
    }
}
