package com.peldavik.qisme.appmaster.model.pojo;

/**
 * The "meta" of GET /api/v1/chat/conversations; the app reads none of its keys.
 */
public class ConversationMeta {
}
