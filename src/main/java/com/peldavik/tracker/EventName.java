/*
 * Holds the event names as public string constants, and the string value is what gets sent, not
 * the constant's name. For example, SYNC_CONTACT_SCREEN carries "syncing-contact-screen". Every
 * value is lowercase with hyphens, and no two constants share a value, so each value identifies
 * one event. The class has no methods or state, and its members are read statically.
 */
package com.peldavik.tracker;

public class EventName {
    /**
     * App start, login and phone verification events. Phone verification has separate failure and
     * success values, so a caller reports the outcome by choosing the constant rather than adding
     * a flag.
     */
    public static final String SPLASHSCREEN = "splashscreen";
    public static final String LOGIN_PAGE = "login-page";
    public static final String INPUT_PHONE_SCREEN = "input-phone-screen";
    public static final String CLICK_LOGIN_BUTTON = "click-login-button";
    public static final String FAILED_VERIFY_PHONE = "failed-verify-phone";
    public static final String SUCCESS_VERIFY_PHONE = "success-verify-phone";
    public static final String CLICK_VERIFY_PHONE_BUTTON = "click-verify-phone-button";
    public static final String UPDATE_PROFILE_PAGE = "update-profile-page";
    /**
     * Profile and contact events: opening one's own profile, submitting it, syncing contacts,
     * loading conversations and the first tap on a contact.
     */
    public static final String CLICK_OWN_PROFILE = "click-own-profile";
    public static final String SUBMIT_PROFILE = "submit-profile";
    public static final String SYNC_CONTACT_SCREEN = "syncing-contact-screen";
    public static final String LOAD_CONVERSATION_PAGE = "load-conversation-page";
    public static final String CLICK_CONTACT_FIRST_TIME = "click-contact-first-time";
    /**
     * Timeline events, running from tapping to post through writing and a successful post, then
     * opening and scrolling the timeline.
     */
    public static final String TAP_POST_TIMELINE = "tap-post-timeline";
    public static final String WRITING_POST_TIMELINE = "writing-post-timeline";
    public static final String SUCCESS_POST_TIMELINE = "success-post-timeline";
    public static final String OPEN_TIMELINE = "open-timeline";
    public static final String SCROLL_TIMELINE = "scroll-timeline";
    public static final String TAP_LIKE_ICON_ON_NEWSFEED = "tap-like-icon-on-newsfeed";
    public static final String TAP_LIKE_ICON_ON_PROFILE = "tap-like-icon-on-profile";
    /**
     * Comment and like events. Request and success values come in pairs (for example
     * ON_LIKE_REQUEST and ON_LIKE_SUCCESS), so the two steps can be counted apart. Tap values
     * differ by screen: newsfeed, profile or detail post.
     */
    public static final String ON_POST_COMMENT_REQUEST = "on-post-comment-request";
    public static final String ON_POST_COMMENT_SUCCESS = "on-post-comment-success";
    public static final String ON_WRITE_COMMENT = "on-write-comment";
    public static final String TAP_COMMENT_ICON_ON_NEWSFEED = "tap-comment-icon-on-newsfeed";
    public static final String TAP_COMMENT_ICON_ON_PROFILE = "tap-comment-icon-on-profile";
    public static final String ON_COMMENT_PAGE = "on-comment-page";
    public static final String TAP_LIKE_ICON_ON_DETAIL_POST = "tap-like-icon-on-detail-post";
    public static final String TAP_LIKE_ICON_ON_DETAIL_POST_SUCCESS = "tap-like-icon-on-detail-post-success";
    public static final String TAP_LIKE_ICON_ON_PROFILE_SUCCESS = "tap-like-icon-on-profile-success";
    public static final String TAP_COMMENT_ICON_ON_DETAIL_POST = "tap-comment-icon-on-detail-post";
    public static final String ON_LIKE_REQUEST = "on-like-request";
    public static final String ON_LIKE_SUCCESS = "on-like-success";
    /**
     * Voice call events: starting a call from a profile or a chat, the calling screen, ringing,
     * accepting or rejecting, and the end of the call.
     */
    public static final String TAP_VOICE_CALL_ON_PROFILE = "tap-voice-call-on-profile";
    public static final String TAP_VOICE_CALL_ON_CHAT = "tap-voice-call-on-chat";
    public static final String ON_CALLING_SCREEN = "on-calling-screen";
    public static final String LOAD_LIST_CONTACT = "load-list-contact";
    public static final String ON_END_CALL = "on-end-call";
    public static final String ON_REJECTED_CALL = "on-rejected-call";
    public static final String ON_ACCEPTED_CALL = "on-accepted-call";
    public static final String ON_RINGING_CALL = "on-ringing-call";
    public static final String ON_ACCEPT_CALL = "on-accept-call";
    public static final String ON_REJECT_CALL = "on-reject-call";


}
