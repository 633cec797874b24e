/*
 * Drives the group detail screen. Each action asks DataManager for a change or lookup and observes
 * the result on the Android main thread. While a view is still attached, it passes the returned
 * chatroom to the view, or shows the error message as a toast. The presenter holds a current
 * Chatroom whose room id feeds participant removal and refresh, and avatar change, participant
 * removal and refresh each replace it with the returned copy. attachView and detachView register
 * and remove this presenter as listener of the app-wide chatroom handler, whose update and removal
 * callbacks are filtered to the held room.
 */
package com.peldavik.qisme.appmaster.ui.groupdetail;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.FileUtil;
import com.peldavik.qisme.appmaster.util.RealTimeChatroomHandler;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.Collections;

import rx.android.schedulers.AndroidSchedulers;

public class GroupDetailPresenter extends BasePresenter<GroupDetailMvpView> implements RealTimeChatroomHandler.Listener {

    private final DataManager dataManager;
    /**
     * Current room, reassigned from the results of changeAvatar, removeParticipant and
     * updateGroupData; the real-time callbacks compare incoming rooms against it.
     */
    private Chatroom chatroom;

    public GroupDetailPresenter(DataManager dataManager, Chatroom chatroom) {
        this.dataManager = dataManager;
        this.chatroom = chatroom;
    }

    /**
     * Registered on every attach and removed in detachView, so room events reach this presenter
     * while its view is attached, also after a pause.
     */
    @Override
    public void attachView(GroupDetailMvpView view) {
        super.attachView(view);
        QismeMasterApp.getInstance().getChatroomHandler().setListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        QismeMasterApp.getInstance().getChatroomHandler().removeListener();
    }


    /**
     * Resolves the picked image to a file path, shrinks it and uploads it as the group avatar;
     * loading is shown first and dismissed again in each branch while the view is attached.
     */
    public void changeAvatar(Uri uri) {
        checkViewAttached();
        getMvpView().showLoading();
        // Null when the Uri can't be mapped to a file path, which leads to the else branch and a
        // toast instead of a request.
        String path = FileUtil.getRealPathFromUri(getContext(), uri);
        if (path != null) {
            // Compression runs synchronously on the calling thread, before the upload Observable
            // is built.
            File file = compressImage(new File(path));
            dataManager.changeAvatar(file, chatroom)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(updatedChatroom -> {
                        // Kept even when the view is gone, so later calls use the room returned by
                        // the request.
                        this.chatroom = updatedChatroom;
                        // The view can detach while the upload is in flight, so it is checked
                        // again before use.
                        if (isViewAttached()) {
                            getMvpView().dismissLoading();
                            getMvpView().onGroupUpdated(updatedChatroom);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if(isViewAttached()){
                            getMvpView().dismissLoading();
                            getMvpView().showToast(throwable.getMessage());
                        }
                    });
        } else {
            getMvpView().dismissLoading();
            getMvpView().showToast("Can't read the picture");
        }
    }

    /**
     * Scales the image down to at most 480 pixels wide and 640 high and re-encodes it at quality
     * 85 of 100, returning the new file.
     */
    private File compressImage(File imageFile) {
        return new Compressor.Builder(getContext())
                .setMaxWidth(480)
                .setMaxHeight(640)
                .setQuality(85)
                .build()
                .compressToFile(imageFile);
    }

    public void removeParticipant(User user) {
        checkViewAttached();
        getMvpView().showLoading();
        // The room id string is parsed with Integer.parseInt, so a non-numeric id throws
        // NumberFormatException before any request is made; the user's id is sent as a one-element
        // list.
        dataManager.removeGroupParticipant(Integer.parseInt(chatroom.getPeldavikRoomId()),
                Collections.singletonList(user.getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedChatroom -> {
                    this.chatroom = updatedChatroom;
                    if (isViewAttached()) {
                        getMvpView().onGroupUpdated(updatedChatroom);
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

    /**
     * Refreshes the held room without a loading indicator; failures are only printed, leaving the
     * view as it was.
     */
    public void updateGroupData() {
        dataManager.getChatroomByPeldavikRoomId(Integer.parseInt(chatroom.getPeldavikRoomId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedChatroom -> {
                    this.chatroom = updatedChatroom;
                    if (isViewAttached()) {
                        getMvpView().onGroupUpdated(updatedChatroom);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * True when the local Realm store lists no users outside the given room's participants.
     */
    public boolean isEmptyNonGroupParticipants(Chatroom chatroom) {
        return dataManager.getRealmHelper().getAllNonGroupParticipants(chatroom).isEmpty();
    }

    public boolean isMe(User user) {
        return dataManager.getPreferencesHelper().isMe(user);
    }

    public void toggleAdmin(User user, Chatroom chatroom) {
        // Toggles by current membership in the room's admin list, matched on getIdRealmInt: with
        // admins [5, 9], user 9 is removed as admin and user 7 is added.
        if (chatroom.getGroupAdmins().contains(user.getIdRealmInt())) {
            // doOnRequest shows loading when the subscriber first requests items, which happens on
            // subscribe, so the indicator appears before the call completes.
            dataManager.removeGroupAdmin(user, chatroom)
                    .doOnRequest(aLong -> getMvpView().showLoading())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(updatedChatroom -> {
                        if (isViewAttached()) {
                            getMvpView().dismissLoading();
                            getMvpView().onGroupUpdated(updatedChatroom);
                        }
                    }, throwable -> {
                        if (isViewAttached()) {
                            getMvpView().dismissLoading();
                            getMvpView().showToast(throwable.getMessage());
                        }
                    });
        } else {
            dataManager.addGroupAdmin(user, chatroom)
                    .doOnRequest(aLong -> getMvpView().showLoading())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(updatedChatroom -> {
                        if (isViewAttached()) {
                            getMvpView().dismissLoading();
                            getMvpView().onGroupUpdated(updatedChatroom);
                        }
                    }, throwable -> {
                        if (isViewAttached()) {
                            getMvpView().dismissLoading();
                            getMvpView().showToast(throwable.getMessage());
                        }
                    });
        }
    }

    public void leaveGroup(Chatroom chatroom) {
        // The emitted value is ignored; each successful emission tells the view the group was
        // left.
        dataManager.leaveGroup(chatroom)
                .doOnRequest(aLong -> getMvpView().showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if(isViewAttached()){
                        getMvpView().dismissLoading();
                        getMvpView().successLeaveGroup();
                    }

                }, throwable -> {
                    if(isViewAttached()){
                        getMvpView().dismissLoading();
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onChatroomUpdated(Chatroom chatroom) {
        // Events for other rooms, by Chatroom.equals, are ignored; a match passes the event's copy
        // straight to the view.
        if(this.chatroom.equals(chatroom)){
            getMvpView().onGroupUpdated(chatroom);
        }
    }

    @Override
    public void onChatroomRemoved(Chatroom chatroom, boolean self) {
        checkViewAttached();
        // A matching removal opens the removed-room dialog unless the event is flagged as self.
        if(this.chatroom.equals(chatroom) && !self){
            getMvpView().showDialogRemoved(chatroom);
        }
    }
}
