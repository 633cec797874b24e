/*
 * Loads a group chat's local record for the attached view, asks for a fresh room from the chat
 * SDK, gates mention dialogs, and routes email-based contact lookups to profile, call or chat
 * screens. The chatroom field is the shared state: loadGroupDetail fills it from the local Realm
 * store or a remote fetch, refreshChatRoom overwrites it, and handleMentionClick reads it. Each
 * action method calls checkViewAttached first, and asynchronous callbacks recheck isViewAttached
 * because the view may detach before results arrive.
 */
package com.peldavik.qisme.appmaster.ui.groupchatroom;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatRoomPresenter extends BasePresenter<GroupChatRoomView> {

    private final DataManager dataManager;
    /**
     * Cached record for the current room; null until loadGroupDetail or handleMentionClick finds
     * one, or refreshChatRoom sets it.
     */
    private Chatroom chatroom;

    public GroupChatRoomPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void loadGroupDetail(PeldavikChatRoom peldavikChatRoom) {
        checkViewAttached();

        // Once cached, the argument is ignored and the cached record is shown again.
        if (chatroom != null) {
            getMvpView().showGroupDetail(chatroom);
        } else {
            // The local lookup is keyed by the SDK id as a string, so id 42 becomes "42".
            chatroom = dataManager.getRealmHelper().getChatroomByPeldavikId(peldavikChatRoom.getId() + "");

            if (chatroom != null) {
                if (isViewAttached()) {
                    getMvpView().showGroupDetail(chatroom);
                }
            } else {
                // Remote fallback when the local store has no match; a successful result is cached
                // so later calls skip both lookups.
                dataManager.getChatroomByPeldavikRoomId(peldavikChatRoom.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(chatroom -> {
                            this.chatroom = chatroom;
                            if (isViewAttached()) {
                                getMvpView().showGroupDetail(chatroom);
                            }
                        }, throwable -> {
                            // On failure the field stays null, so the next call tries the local
                            // and remote lookups again.
                            throwable.printStackTrace();
                            if (isViewAttached()) {
                                getMvpView().showToast(throwable.getMessage());
                            }
                        });
            }
        }
    }

    public void refreshChatRoom(Chatroom chatroom) {
        checkViewAttached();

        // Stored before the fetch starts, so the new record stays cached even if the fetch fails.
        this.chatroom = chatroom;

        // A non-numeric room id makes parseInt throw here, before anything is subscribed; fetch
        // errors are only printed, with no toast.
        dataManager.getPeldavikRoom(Integer.parseInt(chatroom.getPeldavikRoomId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(peldavikRoom -> {
                    if (isViewAttached()) {
                        getMvpView().refreshChatRoom(peldavikRoom);
                    }
                }, throwable -> throwable.printStackTrace());
    }

    public void handleMentionClick(PeldavikChatRoom peldavikChatRoom, PeldavikRoomMember peldavikRoomMember) {
        checkViewAttached();

        // A missing or official record is read again from the local store on every click, and the
        // dialog appears only if that fresh record exists and is not official.
        if (chatroom == null || chatroom.isOfficialChat()) {
            chatroom = dataManager.getRealmHelper().getChatroomByPeldavikId(peldavikChatRoom.getId() + "");
            if (isViewAttached()) {
                if (chatroom != null && !chatroom.isOfficialChat()) {
                    getMvpView().showMentionDialog(peldavikRoomMember);
                }
            }
        } else {
            // Synchronous path, so the view is still the one checked at the start of the method.
            getMvpView().showMentionDialog(peldavikRoomMember);
        }
    }

    public void openProfile(String email) {
        checkViewAttached();
        dataManager.searchContactByPeldavikEmail(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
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
     * Same lookup as openProfile; isVideo is passed through unchanged to the view.
     */
    public void searchContactForCall(String email, boolean isVideo) {
        checkViewAttached();

        dataManager.searchContactByPeldavikEmail(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contact -> {
                    if (isViewAttached()) {
                        getMvpView().showContactForCall(contact, isVideo);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Same lookup again, but the found user opens a one-to-one chat.
     */
    public void openChatRoom(String email) {
        checkViewAttached();

        dataManager.searchContactByPeldavikEmail(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (isViewAttached()) {
                        getMvpView().startChatWith(user);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }
}
