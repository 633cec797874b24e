/*
 * Holds the tagged user list and the uploaded avatar URL for the create-group screen, and reports
 * every change to the view. The activity hands in the list from its intent, calls
 * getTaggedContacts to render it and calls removeTaggedContact on taps. uploadAvatar resolves,
 * compresses and uploads the image through DataManager, then calls loadAvatar, and createNewGroup
 * hands the group to the view and clears the temp name and avatar in preferences. Public methods
 * that touch the view call checkViewAttached first, so attachView must come before them.
 */
package com.peldavik.qisme.appmaster.ui.groupaddsubjects;

import android.net.Uri;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.FileUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CreateGroupAddSubjectsPresenter extends BasePresenter<CreateGroupAddSubjectsMvpView> {
    private final DataManager dataManager;

    /**
     * The activity reads this same list back with getTaggedUserList on back press, so removals
     * made here are what it returns.
     */
    private List<User> taggedUsers;
    /**
     * Null until an upload succeeds. After that, createNewGroup falls back to the stored temp
     * avatar.
     */
    private String avatarUrl;

    public CreateGroupAddSubjectsPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
        taggedUsers = new ArrayList<>();
    }

    public void setTaggedContacts(List<User> taggedContacts) {
        this.taggedUsers = taggedContacts;
    }

    public void getTaggedContacts() {
        checkViewAttached();
        getMvpView().showTaggedContacts(taggedUsers);
    }

    public void removeTaggedContact(User user) {
        checkViewAttached();

        // Removes the first element equal to user. The list is pushed back to the view even when
        // nothing was removed.
        if (taggedUsers.contains(user)) {
            taggedUsers.remove(user);
        }

        getMvpView().showTaggedContacts(taggedUsers);
    }

    public void uploadAvatar(Uri imageUri){
        checkViewAttached();
        String imagePath = FileUtil.getRealPathFromUri(getContext(), imageUri);
        // A null path means no loading is shown and nothing is uploaded.
        if(imagePath != null){
            getMvpView().showLoading();
            // Compression runs on the calling thread before the upload is subscribed.
            File avatar = compressImage(new File(imagePath));
            dataManager.upload(avatar)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(avatarResult -> {
                        avatarUrl = avatarResult;
                        if(isViewAttached()){
                            getMvpView().loadAvatar(avatarResult);
                            getMvpView().dismissLoading();
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if(isViewAttached()){
                            getMvpView().showToast(throwable.getMessage());
                            getMvpView().dismissLoading();
                        }
                    });
        }
    }

    private File compressImage(File file){
        // Caps the image at 480×640 with quality 85 before it is uploaded.
        return new Compressor.Builder(getContext())
                .setMaxWidth(480)
                .setMaxHeight(640)
                .setQuality(85)
                .build()
                .compressToFile(file);
    }

    public void createNewGroup(String groupName) {
        checkViewAttached();
        // With no participants the view gets a toast, which in the activity also re-enables the
        // create button.
        if(!taggedUsers.isEmpty()){
            // Falls back to the stored temp avatar. The temp avatar and name are cleared once the
            // view has been handed off, so the next group starts without them.
            if(avatarUrl == null){
                avatarUrl = dataManager.getPreferencesHelper().getGroupAvatarTemp();
            }
            getMvpView().goToGroupChat(groupName, taggedUsers, avatarUrl);
            dataManager.getPreferencesHelper().putGroupAvatarTemp("");
            dataManager.getPreferencesHelper().putGroupNameTemp("");
        }else{
            getMvpView().showToast("Cannot create group with zero participant...");
        }
    }

    public List<User> getTaggedUserList(){
        return taggedUsers;
    }

    /**
     * Both getters read preferences on each call, so they show any clear done by createNewGroup.
     */
    public String getGroupAvatarTemp(){
        return dataManager.getPreferencesHelper().getGroupAvatarTemp();
    }
    public String getGroupNameTemp(){
        return dataManager.getPreferencesHelper().getGroupNameTemp();
    }
}
