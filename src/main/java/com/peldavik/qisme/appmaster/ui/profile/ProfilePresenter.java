/*
 * Drives the profile screen for the stored logged-in user: it fills the view from the user kept in
 * preferences, uploads a compressed avatar, and submits profile edits through the DataManager.
 * Every public action except isFirstSignIn first checks that a view is attached. Each asynchronous
 * result is delivered on the Android main thread and checks attachment again before touching the
 * view, because the view may go away while a request runs. The loading indicator shown at the
 * start of an upload or save is dismissed by the success or error handler.
 */
package com.peldavik.qisme.appmaster.ui.profile;

import android.net.Uri;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.FileUtil;
import com.peldavik.tracker.Tracker;

import id.zelory.compressor.Compressor;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class ProfilePresenter extends BasePresenter<ProfileMvpView> {

    private final DataManager dataManager;

    public ProfilePresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * A first sign-in is recognised only by the stored user having a null full name.
     */
    public boolean isFirstSignIn() {
        return dataManager.getPreferencesHelper().getLoggedInUser().getFullname() == null;
    }

    public void getInitialData() {
        checkViewAttached();

        User user = dataManager.getPreferencesHelper().getLoggedInUser();
        getMvpView().loadAvatar(user.getAvatarUrl());
        getMvpView().showDescription(user);
        getMvpView().showName(user.getFullname());
        getMvpView().showEmail(user.getEmail());
        getMvpView().showGender(user.getGender());
        getMvpView().showDateOfBirth(user.getDateOfBirth());
        getMvpView().showStatus(user.getDescription());
        // Role sits inside the optional additional infos, so showRole is skipped when they are
        // absent and the view keeps whatever it showed before.
        if (user.getAdditionalInfos() != null) {
            getMvpView().showRole(user.getAdditionalInfos().getRole());
        }
    }

    public void updateAvatar(Uri uri) {
        checkViewAttached();

        getMvpView().showLoading();
        // A null path means the picked uri could not be resolved to a file; the else branch then
        // dismisses the loader and reports it without uploading anything.
        String path = FileUtil.getRealPathFromUri(getContext(), uri);
        if (path != null) {
            File avatar = new File(path);
            // Compression runs synchronously on the calling thread before the upload, bounding the
            // image to 480 by 640 at quality 85; only the compressed file is sent.
            File compressedAvatar = new Compressor.Builder(getContext())
                    .setMaxWidth(480)
                    .setMaxHeight(640)
                    .setQuality(85)
                    .build()
                    .compressToFile(avatar);

            dataManager.updateAvatar(compressedAvatar)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        if (isViewAttached()) {
                            // The avatar shown comes from the user returned by the update, not
                            // from the local file.
                            getMvpView().loadAvatar(user.getAvatarUrl());
                            getMvpView().dismissLoading();
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (isViewAttached()) {
                            getMvpView().showToast(throwable.getMessage());
                            getMvpView().dismissLoading();
                        }
                    });
        } else {
            getMvpView().dismissLoading();
            getMvpView().showToast("Can't read the picture");
        }
    }

    /**
     * The fields go to the server in this order (date of birth, status as its description, role);
     * a null role leaves the stored one.
     */
    public void saveProfile(String fullname, String email, String dateOfBirth, String status, String role) {
        checkViewAttached();

        Tracker.track("submit-profile");

        getMvpView().showLoading();
        dataManager.updateProfile(fullname, email, dateOfBirth, status, role)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (isViewAttached()) {
                        getMvpView().dismissLoading();
                        // The first-registration flag sends the first successful save to contact
                        // sync and is then cleared, so later saves open the main activity instead.
                        if (dataManager.getPreferencesHelper().isFirstRegisterAccount()) {
                            getMvpView().startContactSyncActivity();
                            dataManager.getPreferencesHelper().putFirstRegisterAccount(false);
                        } else {
                            getMvpView().startMainActivity();
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                        getMvpView().dismissLoading();
                    }
                });
    }
}
