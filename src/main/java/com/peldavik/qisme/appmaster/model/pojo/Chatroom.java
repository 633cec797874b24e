/*
 * Keeps one chat room in Realm: the persisted fields hold its SDK link, display name and avatar,
 * last message, unread count, members, admins and pin state. The @Ignore fields exist only on the
 * Java object and are empty again after a reload. Identity rests on id alone, so two copies that
 * differ in name or unread count still compare equal and hash alike. Collections that match by
 * equals therefore treat a refreshed copy as the same room.
 */
package com.peldavik.qisme.appmaster.model.pojo;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

/**
 * A conversation as the engine keeps it: a one-to-one, group or official chat on top of a chat-SDK
 * room (peldavikRoomId). Stored in Realm by id and read with DataUtil's chatroom Gson; rooms are
 * equal when their ids are.
 */
public class Chatroom extends RealmObject {
    /**
     * Primary key and the only field equals and hashCode read; with no setter here, it is set only
     * from JSON or Realm.
     */
    @PrimaryKey
    private long id;
    /**
     * Links this engine room (long id) to the chat SDK's room, which is addressed by a String.
     */
    private String peldavikRoomId;
    private String peldavikTopicId;
    private String peldavikRoomName;
    private String chatName;
    private String chatAvatarUrl;
    private String lastMessage;
    private long lastMessageId;
    private Date lastMessageTimestamps;
    /**
     * The setter takes any int, so nothing here keeps the count at zero or above.
     */
    private int unreadCount;
    private RealmList<User> users;
    /**
     * Admin user ids wrapped in RealmInt; since RealmInt compares by value, User.getIdRealmInt()
     * can be matched against this list with contains or equals.
     */
    private RealmList<RealmInt> groupAdmins;
    private boolean isGroupChat;
    private boolean isOfficialChat;
    private boolean isPinChat;
    /**
     * A boxed Integer, unlike the other fields, so it can be null when no pin id was given.
     */
    private Integer pinChatRoomId;

    // Search results only.
    @Ignore
    private PeldavikComment peldavikComment;
    /**
     * Set only on search results, to mark an entry that stands for a matched message rather than a
     * room.
     */
    @Ignore
    private boolean message;
    /**
     * Marks the first entry of a section in search results, for the list to draw a header.
     */
    @Ignore
    private boolean firstCategory;

    /**
     * Realm builds objects through a public no-argument constructor, so this one must stay.
     */
    public Chatroom() {
    }

    public long getId() {
        return id;
    }

    public String getPeldavikRoomId() {
        return peldavikRoomId;
    }

    public void setPeldavikRoomId(String peldavikRoomId) {
        this.peldavikRoomId = peldavikRoomId;
    }

    public void setPeldavikTopicId(String peldavikTopicId) {
        this.peldavikTopicId = peldavikTopicId;
    }

    public String getPeldavikRoomName() {
        return peldavikRoomName;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatAvatarUrl() {
        return chatAvatarUrl;
    }

    public void setChatAvatarUrl(String chatAvatarUrl) {
        this.chatAvatarUrl = chatAvatarUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageId(long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public Date getLastMessageTimestamps() {
        return lastMessageTimestamps;
    }

    public void setLastMessageTimestamps(Date lastMessageTimestamps) {
        this.lastMessageTimestamps = lastMessageTimestamps;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns the managed RealmList itself, so changing the returned list changes the room; it is
     * null until set or loaded.
     */
    public List<User> getUsers() {
        return users;
    }

    /**
     * Copies the elements into a new RealmList instead of keeping the caller's list, so later
     * edits to that list do not reach the room.
     */
    public void setUsers(List<User> users) {
        this.users = new RealmList<>();
        this.users.addAll(users);
    }

    /**
     * The live list, with no copy; it can be null when no admins were given.
     */
    public RealmList<RealmInt> getGroupAdmins() {
        return groupAdmins;
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }

    public void setGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
    }

    public boolean isOfficialChat() {
        return isOfficialChat;
    }

    public boolean isPinChat() {
        return isPinChat;
    }

    public void setIsPinChat(boolean isPinChat) {
        this.isPinChat = isPinChat;
    }

    public Integer getPinChatRoomId() {
        return pinChatRoomId;
    }

    public void setPinChatRoomId(Integer pinChatRoomId) {
        this.pinChatRoomId = pinChatRoomId;
    }

    public PeldavikComment getPeldavikComment() {
        return peldavikComment;
    }

    public void setPeldavikComment(PeldavikComment peldavikComment) {
        this.peldavikComment = peldavikComment;
    }

    public boolean isMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public boolean isFirstCategory() {
        return firstCategory;
    }

    public void setFirstCategory(boolean firstCategory) {
        this.firstCategory = firstCategory;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types; for example, two rooms with id 7 and different
        // chat names are equal.
        return o instanceof Chatroom && ((Chatroom) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, to match equals; for id 5 the result is 5.
        return Long.hashCode(id);
    }
}
