/*
 * Callbacks the participants presenter uses to drive the screen: show the full and tagged lists,
 * hand the tagged users onward, toggle a loading dialog and show toasts.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

public interface CreateGroupAddParticipantsMvpView extends MvpView {

    void showContacts(List<User> users);

    void showTaggedContacts(List<User> users);

    void showEmptyContact();

    void goToAddSubjects(List<User> taggedUsers, int normalContactSize);

    void showLoading();

    void dismissLoading();

    void showToast(String message);
}
