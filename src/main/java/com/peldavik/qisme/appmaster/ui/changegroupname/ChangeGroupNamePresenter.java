package com.peldavik.qisme.appmaster.ui.changegroupname;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Renames a group in the chat SDK and on the server; the view gets the room as the server then
 * holds it.
 */
public class ChangeGroupNamePresenter extends BasePresenter<ChangeGroupNameMvpView> {

    private final DataManager dataManager;
    private Chatroom chatroom;

    public ChangeGroupNamePresenter(DataManager dataManager, Chatroom chatroom) {
        this.dataManager = dataManager;
        this.chatroom = chatroom;
    }

    /**
     * No description is given, so the SDK room keeps everything but its name.
     */
    public void changeName(String newName, Chatroom chatroom) {
        checkViewAttached();
        getMvpView().showLoading();
        dataManager.changeGroupName(Long.parseLong(chatroom.getPeldavikRoomId()), newName, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                    this.chatroom = updated;
                    if (isViewAttached()) {
                        getMvpView().dismissLoading();
                        getMvpView().onRoomUpdated(updated);
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().dismissLoading();
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }
}
