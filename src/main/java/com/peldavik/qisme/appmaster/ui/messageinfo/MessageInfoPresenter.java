/*
 * Builds the read and delivered receipt list for one comment and hands it to MessageInfoMvpView.
 * getUserStates wraps the work in an Observable that loadUserStates subscribes on the io scheduler
 * and observes on the main thread. The work reads room members from the SDK data store, matches
 * each one to a local contact, and packs the sorted rows and two remaining counts into a Data
 * object. detachView cancels the single tracked subscription.
 */
package com.peldavik.qisme.appmaster.ui.messageinfo;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.RxUtil;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageInfoPresenter extends BasePresenter<MessageInfoMvpView> {

    private final DataManager dataManager;
    private Subscription userStatesSubscription;

    public MessageInfoPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    private Observable<Data> getUserStates(PeldavikComment peldavikComment) {
        return Observable.create(emitter -> {
            // Everything in this lambda runs on the io thread chosen in loadUserStates, including
            // the local-store lookups.
            List<PeldavikRoomMember> roomMembers = Peldavik.getDataStore().getRoomMembers(peldavikComment.getRoomId());
            List<UserStateViewModel> deliveredList = new ArrayList<>();
            List<UserStateViewModel> readList = new ArrayList<>();

            PeldavikAccount peldavikAccount = Peldavik.getPeldavikAccount();

            for (PeldavikRoomMember roomMember : roomMembers) {
                // The membership matching the logged-in account's email is skipped, so the account
                // does not list itself.
                if (roomMember.getEmail().equals(peldavikAccount.getEmail())) {
                    continue;
                }

                // A member counts as read when its last read comment id is at least this comment's
                // id. Delivery is checked only when the member has not read it, so each member
                // lands in at most one list, and members who reached neither are left out.
                if (roomMember.getLastReadCommentId() >= peldavikComment.getId()) {
                    User user = dataManager.getRealmHelper().getContactByPeldavikEmail(roomMember.getEmail());
                    // Members with no matching local contact are dropped from the rows but still
                    // counted in roomMembers.size(), so they raise the remaining counts.
                    if (user != null) {
                        UserStateViewModel state = new UserStateViewModel(user, UserStateViewModel.State.READ);
                        readList.add(state);
                    }
                } else if (roomMember.getLastDeliveredCommentId() >= peldavikComment.getId()) {
                    User user = dataManager.getRealmHelper().getContactByPeldavikEmail(roomMember.getEmail());
                    if (user != null) {
                        UserStateViewModel state = new UserStateViewModel(user, UserStateViewModel.State.DELIVERED);
                        deliveredList.add(state);
                    }
                }
            }

            // Both groups are sorted by full name using String.compareTo, which is case-sensitive.
            Collections.sort(readList, (a, b) -> a.getUser().getFullname().compareTo(b.getUser().getFullname()));
            Collections.sort(deliveredList, (a, b) -> a.getUser().getFullname().compareTo(b.getUser().getFullname()));

            Data data = new Data();
            // The 1 subtracted matches the one member skipped for the current account. Example: 6
            // members, 3 read rows and 1 delivered row give readRemaining = 6 - 3 - 1 = 2.
            data.readRemaining = roomMembers.size() - readList.size() - 1;
            // Read rows come first and delivered rows after them, in one list.
            readList.addAll(deliveredList);
            data.userStates = readList;
            // Computed after the merge, so it counts members shown in neither group: with the same
            // numbers, 6 - 4 - 1 = 1.
            data.deliveredRemaining = roomMembers.size() - readList.size() - 1;
            emitter.onNext(data);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER);
    }

    void loadUserStates(PeldavikComment peldavikComment) {
        // Shown before subscribing; the success and error callbacks both dismiss it.
        getMvpView().showLoading();
        userStatesSubscription = getUserStates(peldavikComment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    getMvpView().dismissLoading();
                    getMvpView().showUserStates(data.userStates, data.readRemaining, data.deliveredRemaining);
                }, throwable -> {
                    getMvpView().dismissLoading();
                    getMvpView().showToast(throwable.getMessage());
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.unsubscribe(userStatesSubscription);
    }

    /**
     * Holds one emission from getUserStates; its private constructor means only the enclosing
     * presenter creates it.
     */
    class Data {
        List<UserStateViewModel> userStates;
        int readRemaining;
        int deliveredRemaining;

        private Data() {
        }
    }
}
