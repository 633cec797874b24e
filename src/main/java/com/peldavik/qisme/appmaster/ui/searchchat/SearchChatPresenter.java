/*
 * Turns chat data from the SDK's local data store into Chatroom rows for the search screen. Room
 * rows are loaded once, synchronously, and pushed to the view. Message rows are built for each
 * query from a comment search and pushed as a separate batch. Both kinds share the Chatroom type
 * and are told apart by the message flag, which the adapter and the view holder branch on.
 */
package com.peldavik.qisme.appmaster.ui.searchchat;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class SearchChatPresenter extends BasePresenter<SearchChatMvpView> {

    private final DataManager dataManager;

    public SearchChatPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void getChats(List<Chatroom> chatroomList) {
        checkViewAttached();
        // Passes the rooms straight through; the view stores this list without copying it.
        getMvpView().showChats(chatroomList);
    }

    /**
     * An empty query finds every message, so it searches nothing and the rooms stand alone.
     */
    public void searchMessage(String query) {
        checkViewAttached();
        if (!query.isEmpty()) {
            search(query);
        }
    }

    private void search(String query) {
        // The search returns its list directly, so it completes on the calling thread. That is the
        // UI thread when it is reached from the filter callback.
        List<PeldavikComment> peldavikCommentList = Peldavik.getDataStore().searchComments(query, -1, 0);
        getMvpView().showComments(getMessageList(peldavikCommentList));
    }

    private List<Chatroom> getMessageList(List<PeldavikComment> peldavikComments) {
        List<Chatroom> messages = new ArrayList<>();

        for (PeldavikComment peldavikComment: peldavikComments) {
            Chatroom chatroom = getPeldavikCommentToChatroom(peldavikComment);
            // Only the first converted comment is flagged, so the messages header appears once. An
            // empty search gives an empty list and no header.
            if (messages.isEmpty()) {
                chatroom.setFirstCategory(true);
            }
            messages.add(chatroom);
        }

        return messages;
    }

    final Chatroom getPeldavikChatRoomToChatroom(PeldavikChatRoom peldavikChatRoom) {
        Chatroom chatroom = new Chatroom();
        chatroom.setMessage(false);
        // The room id serves as both the room id and the topic id.
        chatroom.setPeldavikRoomId(String.valueOf(peldavikChatRoom.getId()));
        chatroom.setPeldavikTopicId(String.valueOf(peldavikChatRoom.getId()));
        chatroom.setChatName(peldavikChatRoom.getName());
        chatroom.setChatAvatarUrl(peldavikChatRoom.getAvatarUrl());
        chatroom.setGroupChat(peldavikChatRoom.isGroup());

        PeldavikComment lastComment = peldavikChatRoom.getLastComment();
        // Without a last comment the last-message fields stay unset. When called from
        // getChatroomListTmp, only group rooms can lack one.
        if (lastComment != null) {
            chatroom.setLastMessage(lastComment.getMessage());
            chatroom.setLastMessageTimestamps(lastComment.getTime());
            chatroom.setPeldavikComment(peldavikChatRoom.getLastComment());
            chatroom.setLastMessageId(lastComment.getId());
        }

        List<User> users = new ArrayList<>();
        // Each member becomes a User with its email, its username as the full name, and its
        // avatar.
        for(PeldavikRoomMember peldavikRoomMember : peldavikChatRoom.getMember()) {
            User user = new User();
            user.setPeldavikEmail(peldavikRoomMember.getEmail());
            user.setFullname(peldavikRoomMember.getUsername());
            user.setAvatarUrl(peldavikRoomMember.getAvatar());
            users.add(user);
        }
        chatroom.setUsers(users);

        return chatroom;
    }

    private Chatroom getPeldavikCommentToChatroom(PeldavikComment peldavikComment) {
        Chatroom chatroom = new Chatroom();
        chatroom.setMessage(true);
        chatroom.setChatName(peldavikComment.getSender());
        chatroom.setLastMessage(peldavikComment.getMessage());
        // Copies the comment's time into a new Date, so the row does not share that object.
        chatroom.setLastMessageTimestamps(new Date(peldavikComment.getTime().getTime()));
        chatroom.setPeldavikComment(peldavikComment);
        chatroom.setLastMessageId(peldavikComment.getId());
        chatroom.setPeldavikRoomId(String.valueOf(peldavikComment.getRoomId()));
        chatroom.setPeldavikTopicId(String.valueOf(peldavikComment.getRoomId()));

        return chatroom;
    }

    public List<Chatroom> getChatroomListTmp() {
        List<Long> deletedRoomList = PreferencesHelper.getInstance().getDeletedRoom();
        // toBlocking().first() holds the calling thread until the store emits the list. A room is
        // kept when it is a group or has a last comment, and its id is not in the deleted list. So
        // a one-to-one room with no messages is dropped, while a silent group is kept.
        return Peldavik.getDataStore()
                .getObservableChatRooms(-1)
                .flatMap(peldavikChatRooms -> Observable.from(peldavikChatRooms))
                .filter(peldavikChatRoom -> (peldavikChatRoom.isGroup() || peldavikChatRoom.getLastComment() != null) && !deletedRoomList.contains(peldavikChatRoom.getId()))
                .map(peldavikChatRoom -> getPeldavikChatRoomToChatroom(peldavikChatRoom))
                .toList()
                .toBlocking()
                .first();
    }
}
