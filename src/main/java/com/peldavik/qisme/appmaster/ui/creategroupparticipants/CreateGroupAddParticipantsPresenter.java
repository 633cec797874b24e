/*
 * Holds the screen's two lists, all non-official contacts loaded through the Realm helper and the
 * contacts the user tagged, and keeps each user's tagged flag in step with membership in the
 * tagged list. Every public action except the preference setters checks that a view is attached,
 * changes the lists and then pushes both lists to the view. setTaggedList rebuilds this state from
 * the JSON returned by the next screen.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateGroupAddParticipantsPresenter extends BasePresenter<CreateGroupAddParticipantsMvpView> {

    private final DataManager dataManager;
    /**
     * Tag lookups use indexOf and contains, so matching a returned user to its contact row depends
     * on User.equals.
     */
    private List<User> normalContacts = new ArrayList<>();
    private List<User> taggedContacts = new ArrayList<>();

    public CreateGroupAddParticipantsPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void getContacts() {
        checkViewAttached();
        initNormalContacts();
        showContacts();
    }

    private void initNormalContacts() {
        normalContacts = dataManager.getRealmHelper().getAllNonOfficialContacts();
    }

    // toggles the user's tag, then refreshes both lists
    public void tagContact(User user) {
        checkViewAttached();
        doTagging(user);
        showContacts();
    }

    private void doTagging(User user) {
        int pos = normalContacts.indexOf(user);

        // An untagged user is appended, so the strip keeps the order of the taps; a tagged user is
        // removed.
        if (!taggedContacts.contains(user)) {
            user.setTagged(true);
            taggedContacts.add(user);
        } else {
            user.setTagged(false);
            taggedContacts.remove(user);
        }

        // A user no longer among the contacts (pos -1) stays tagged but has no row to update.
        if (pos >= 0) {
            normalContacts.set(pos, user);
        }
    }

    public void removeTaggedContact(User user) {
        checkViewAttached();
        int pos = normalContacts.indexOf(user);
        if (taggedContacts.contains(user)) {
            user.setTagged(false);
            if (pos >= 0) {
                normalContacts.set(pos, user);
            }
            taggedContacts.remove(user);
        }
        showContacts();
    }

    public void submitTaggedContacts() {
        checkViewAttached();
        if (!taggedContacts.isEmpty()) {
            // Passes the full contact count with the tags; for example, 3 tags out of 40 contacts
            // sends the three users and 40.
            getMvpView().goToAddSubjects(taggedContacts, normalContacts.size());
        } else {
            getMvpView().showToast("Please select participants to join the new group...");
        }
    }

    public void setTaggedList(String json) {
        checkViewAttached();
        normalContacts = new ArrayList<>();
        taggedContacts = new ArrayList<>();

        // Contacts are reloaded before tagging, so each returned user is matched against fresh
        // contact rows.
        initNormalContacts();

        User[] tempUsers = new Gson().fromJson(json, User[].class);
        List<User> users = new ArrayList<>(Arrays.asList(tempUsers));
        for (User user : users) {
            // taggedContacts was just emptied, so doTagging adds each user and sets its flag; a
            // user listed twice in the JSON is toggled off again by its second entry.
            user.setTagged(false);
            doTagging(user);
        }
        showContacts();
    }

    private void showContacts() {
        getMvpView().showContacts(normalContacts);
        getMvpView().showTaggedContacts(taggedContacts);
    }

    /**
     * Stores the subjects screen's draft name in preferences; unlike the other actions, this does
     * not need an attached view.
     */
    public void setTempGroupName(String name) {
        dataManager.getPreferencesHelper().putGroupNameTemp(name);
    }

    public void setTempGroupAvatarUrl(String url) {
        dataManager.getPreferencesHelper().putGroupAvatarTemp(url);
    }
}
