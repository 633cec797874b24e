/*
 * Turns a User into display calls on ContactProfileMvpView and sends call system events through
 * DataManager. getInitialData needs an attached view and pushes each field in turn.
 * systemEventMessage never touches the view.
 */
package com.peldavik.qisme.appmaster.ui.contactprofile;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.DateUtil;

import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ContactProfilePresenter extends BasePresenter<ContactProfileMvpView> {
    private final DataManager dataManager;
    private User user;


    public ContactProfilePresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void getInitialData(User user) {
        checkViewAttached();
        this.user = user;
        getMvpView().loadAvatar(user.getAvatarUrl());
        getMvpView().showName(user.getFullname());
        getMvpView().showPhoneNumber(user.getPhoneNumber());
        getMvpView().showStatus(user.getDescription());
        getMvpView().showGender(user.getGender());
        // DateUtil turns the birth-date string into a Date and then into an age in years for
        // showAge.
        Date dateOfBirth = DateUtil.dateOnlyStringToDate(user.getDateOfBirth());
        getMvpView().showAge(DateUtil.getAge(dateOfBirth));
        getMvpView().showEmail(user.getEmail());
        // Position is the only field guarded for missing data. Without additional infos,
        // showPosition is not called and tvPosition keeps its previous text.
        if(user.getAdditionalInfos() != null)
            getMvpView().showPosition(user.getAdditionalInfos().getRole());
    }

    /**
     * Sends an "incoming" "callee" system event. A failed send is logged, and handling it here
     * keeps it from reaching RxJava's unhandled-error path.
     */
    public void systemEventMessage(String email, String callRoomId, boolean isVideoCall){
        // The result is observed on the main thread. Either outcome only writes a log line, and
        // nothing is reported back to the view.
        dataManager.systemEventMessage(email,"callee",callRoomId,isVideoCall,"incoming")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentSend -> {
                    Timber.d("successss send system event");
                }, error -> Timber.e(error, "failed to send system event"));
    }
}
