/*
 * Reads the non-official contacts through the data manager's Realm helper and hands them to the
 * attached view. It also clears the stored temporary group name and avatar. getContacts expects a
 * view to be attached first.
 */
package com.peldavik.qisme.appmaster.ui.selectcontact;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;

import java.util.List;

public class SelectContactPresenter extends BasePresenter<SelectContactMvpView> {
    private final DataManager dataManager;

    public SelectContactPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void getContacts(){
        checkViewAttached();

        // Read on the calling thread, so showContacts has run by the time getContacts returns.
        List<User> contacts = dataManager.getRealmHelper().getAllNonOfficialContacts();
        getMvpView().showContacts(contacts);
    }

    public void reset(){
        // Empty strings are written to reset both stored draft values.
        dataManager.getPreferencesHelper().putGroupAvatarTemp("");
        dataManager.getPreferencesHelper().putGroupNameTemp("");
    }
}
