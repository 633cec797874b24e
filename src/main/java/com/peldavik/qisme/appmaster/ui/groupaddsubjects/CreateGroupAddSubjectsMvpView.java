/*
 * Callbacks for the group-subject screen: the chosen members, loading and error feedback, the
 * avatar, and the hand-off into the new group's chat.
 */
package com.peldavik.qisme.appmaster.ui.groupaddsubjects;

import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.MvpView;

import java.util.List;

/**
 * Screen contract for CreateGroupAddSubjectsPresenter.
 */
public interface CreateGroupAddSubjectsMvpView extends MvpView {
    void showTaggedContacts(List<User> taggedContacts);

    void showLoading();

    void dismissLoading();

    void showToast(String message);

    /**
     * Shows the uploaded group avatar.
     */
    void loadAvatar(String url);

    /**
     * Receives the group's name, its members and its avatar url.
     */
    void goToGroupChat(String groupName, List<User> users, String groupAvatarUrl);
}
