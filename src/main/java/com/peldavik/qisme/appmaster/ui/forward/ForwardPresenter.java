package com.peldavik.qisme.appmaster.ui.forward;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;

/**
 * Loads the forward targets, the group chatrooms then the contacts, from Realm. The list is read
 * synchronously, so the view holds the result as soon as a call returns.
 */
public class ForwardPresenter extends BasePresenter<ForwardMvpView> {
    private final DataManager dataManager;

    public ForwardPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void getChatrooms() {
        checkViewAttached();
        dataManager.getGroupChatroomsAndContacts()
                .subscribe(objects -> getMvpView().showForwardableObjects(objects),
                        throwable -> getMvpView().showToast(throwable.getMessage()));
    }

    /**
     * Keeps the targets whose chat name or full name contains the keyword, ignoring case.
     */
    public void searchChatroom(String keyword) {
        checkViewAttached();
        String query = keyword.toLowerCase();
        dataManager.getGroupChatroomsAndContacts()
                .subscribe(objects -> {
                    List<RealmObject> found = new ArrayList<>();
                    for (RealmObject object : objects) {
                        String name = object instanceof Chatroom ? ((Chatroom) object).getChatName() : ((User) object).getFullname();
                        if (name != null && name.toLowerCase().contains(query)) {
                            found.add(object);
                        }
                    }
                    getMvpView().showForwardableObjects(found);
                }, throwable -> getMvpView().showToast(throwable.getMessage()));
    }
}
