package com.peldavik.qisme.appmaster.ui.addgroupparticipants;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

/**
 * Screen contract for AddGroupParticipantsPresenter.
 */
public interface AddGroupParticipantsMvpView extends MvpView {
    void showContacts(List<User> allContacts);

    void showTaggedContacts(List<User> users);

    void showEmptyContact();

    /**
     * Called with the room as the server returns it after the new members joined.
     */
    void onParticipantsAdded(Chatroom chatRoom);

    void showLoading();

    void dismissLoading();

    void showToast(String message);
}
