/*
 * Holds the selection state for adding participants and pushes it to the view. normalContacts is
 * read through the Realm helper as the contacts not yet in the room, and each carries a tagged
 * flag. taggedContacts keeps the chosen users in the order they were tagged. Every public action
 * updates these lists and then sends both to the view. submitTaggedContacts sends the chosen ids
 * to the server through DataManager. The activity attaches before its first call and detaches in
 * onDestroy, so the reply handlers check isViewAttached.
 */
package com.peldavik.qisme.appmaster.ui.addgroupparticipants;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class AddGroupParticipantsPresenter extends BasePresenter<AddGroupParticipantsMvpView> {
    private final DataManager dataManager;
    private List<User> normalContacts = new ArrayList<>();
    /**
     * The source of truth for the selection. Reloads of normalContacts restore their flags from
     * this list.
     */
    private List<User> taggedContacts = new ArrayList<>();
    private Chatroom chatroom;

    public AddGroupParticipantsPresenter(DataManager dataManager, Chatroom chatroom) {
        this.dataManager = dataManager;
        this.chatroom = chatroom;
    }

    public void getContacts() {
        checkViewAttached();
        initNormalContacts();
        showContacts();
    }

    private void showContacts() {
        getMvpView().showContacts(normalContacts);
        getMvpView().showTaggedContacts(taggedContacts);
    }

    /**
     * Replaces the list with a fresh read of contacts who are not yet in the room. The tagged list
     * is left as it is, and the fresh copies of tagged contacts keep their check mark.
     */
    private void initNormalContacts() {
        normalContacts = dataManager.getRealmHelper().getAllNonGroupParticipants(chatroom);
        for (User user : normalContacts) {
            user.setTagged(taggedContacts.contains(user));
        }
    }

    public void tagContact(User user) {
        checkViewAttached();
        doTagging(user);
        showContacts();
    }

    /**
     * Toggles the user. For example, an untagged A becomes tagged and gives taggedContacts [A];
     * tapping A again clears the flag and empties the list. The user is then written back at its
     * index in normalContacts.
     */
    private void doTagging(User user) {
        int index = normalContacts.indexOf(user);
        if (!taggedContacts.contains(user)) {
            user.setTagged(true);
            taggedContacts.add(user);
        } else {
            user.setTagged(false);
            taggedContacts.remove(user);
        }
        normalContacts.set(index, user);
    }

    public void removeTaggedContact(User user) {
        checkViewAttached();
        // Unlike doTagging, this never tags. A user not in taggedContacts leaves both lists
        // unchanged, but the view is still refreshed.
        int index = normalContacts.indexOf(user);
        if (taggedContacts.contains(user)) {
            user.setTagged(false);
            normalContacts.set(index, user);
            taggedContacts.remove(user);
        }
        showContacts();
    }

    public void submitTaggedContacts() {
        checkViewAttached();

        if (!taggedContacts.isEmpty()) {
            getMvpView().showLoading();
            // Presized to the number of tagged users, since each contributes exactly one id.
            List<Long> userIds = new ArrayList<>(taggedContacts.size());
            for (User user : taggedContacts) {
                userIds.add(Long.valueOf(user.getId()));
            }

            // The room id is stored as a string and parsed to int here, so a non-numeric id throws
            // NumberFormatException before any request is made. The reply is observed on the main
            // thread because both handlers touch the views.
            dataManager.addGroupParticipant(Integer.parseInt(chatroom.getPeldavikRoomId()), userIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(chatRoom -> {
                        // The activity may have been destroyed while the request was running, so
                        // results are dropped once the view has detached.
                        if (isViewAttached()) {
                            getMvpView().dismissLoading();
                            getMvpView().onParticipantsAdded(chatRoom);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (isViewAttached()) {
                            getMvpView().dismissLoading();
                            getMvpView().showToast(throwable.getMessage());
                        }
                    });
        } else {
            // With nothing tagged, no request is made.
            getMvpView().showToast("Please select participants to join the new group...");
        }
    }
}
