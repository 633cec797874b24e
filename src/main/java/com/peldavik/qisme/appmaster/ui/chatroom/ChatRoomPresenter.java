/*
 * Connects the chat room screen to the data layer and to the app-wide real-time chatroom handler.
 * Contact lookups and chat clearing are requests whose results come back on the main thread. Each
 * result is passed to the view only if the view is still attached. On failure the request prints a
 * stack trace and shows the throwable's message as a toast. systemEventMessage sends a call event
 * and only logs the outcome. Room removals reported by the handler open a dialog on the view,
 * while room updates are ignored. The search and clear methods start with checkViewAttached, so
 * they are meant to run after attachView.
 */
package com.peldavik.qisme.appmaster.ui.chatroom;

import android.util.Log;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.RealTimeChatroomHandler;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the chat room screen. While its view is attached, it is the single listener of
 * the app-wide chatroom handler.
 */
public class ChatRoomPresenter extends BasePresenter<ChatRoomView> implements RealTimeChatroomHandler.Listener {
    /**
     * Set once in the constructor and used for every request this presenter starts.
     */
    private final DataManager dataManager;

    public ChatRoomPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Registered on every attach and removed in detachView, so room events reach this presenter
     * while its view is attached, also after a pause.
     */
    @Override
    public void attachView(ChatRoomView view) {
        super.attachView(view);
        QismeMasterApp.getInstance().getChatroomHandler().setListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        QismeMasterApp.getInstance().getChatroomHandler().removeListener();
    }

    /**
     * Looks up a user by email and passes the result to showContact. Unlike clearChat, this chain
     * sets no subscribeOn, so the thread the lookup runs on is whatever the observable returned by
     * DataManager uses.
     */
    public void searchContact(String email) {
        checkViewAttached();

        dataManager.searchContactByPeldavikEmail(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The view is checked again because it may have detached while the request was
                    // in flight.
                    if (isViewAttached()) {
                        getMvpView().showContact(user);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Does the same lookup as searchContact, but passes isVideo through unchanged so the view can
     * start a voice or a video call for the user it finds.
     */
    public void searchContactForCall(String email, boolean isVideo) {
        checkViewAttached();

        dataManager.searchContactByPeldavikEmail(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (isViewAttached()) {
                        getMvpView().showContactForCall(user, isVideo);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }


    /**
     * Sends an incoming-call event for callRoomId with the fixed role "callee". Neither success
     * nor failure reaches the view, only the debug log. There is no checkViewAttached here, so
     * this can run without a view.
     */
    public void systemEventMessage(String email, String callRoomId, Boolean isVideo) {
        dataManager.systemEventMessage(email, "callee", callRoomId, isVideo, "incoming")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                            Log.d("[CALL]", "Success send system event Callee");
                        }, throwable -> Log.d("[CALL]", throwable.getMessage())
                );
    }

    public void clearChat(final long roomId) {
        checkViewAttached();

        // The request runs on the io scheduler. The cleared room id is written to preferences when
        // the call succeeds, even if the view has detached meanwhile.
        dataManager.clearChat(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatroom -> {
                    PreferencesHelper.getInstance().setClearRoom(roomId);
                    if (isViewAttached()) {
                        getMvpView().onChatCleared();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Updates are ignored; only removals change this screen.
     */
    @Override
    public void onChatroomUpdated(Chatroom chatroom) {
    }

    @Override
    public void onChatroomRemoved(Chatroom chatroom, boolean byUser) {
        // byUser is not consulted, so a room removed by the user and one removed otherwise both
        // show the same dialog.
        checkViewAttached();
        getMvpView().showDialogRemoved(chatroom);
    }
}
