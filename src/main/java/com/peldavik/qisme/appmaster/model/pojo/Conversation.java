package com.peldavik.qisme.appmaster.model.pojo;

import java.util.List;

/**
 * One page of the chat-room list with the server's paging meta (null for the local list).
 */
public class Conversation {
    private ConversationMeta meta;
    private List<Chatroom> chatroomList;

    public Conversation(ConversationMeta meta, List<Chatroom> chatroomList) {
        this.meta = meta;
        this.chatroomList = chatroomList;
    }

    public List<Chatroom> getChatroomList() {
        return chatroomList;
    }

    public void setChatroomList(List<Chatroom> chatroomList) {
        this.chatroomList = chatroomList;
    }
}
