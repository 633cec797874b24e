/*
 * Base activity for one chat room. onCreate unpacks the intent extras into protected fields, then
 * calls the subclass hooks in a fixed order: layout, view lookup, config, then view ready.
 * onViewReady binds the room and adds the fragment only on a fresh start. onResume and onPause
 * pair EventBus registration with user-status subscriptions for the other member of a one-to-one
 * room. Matching status events reach onUserStatusChanged on the UI thread.
 */
package com.peldavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.R;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.data.remote.PeldavikPusherApi;
import com.peldavik.sdk.chat.core.event.PeldavikUserStatusEvent;
import com.peldavik.sdk.ui.fragment.PeldavikBaseChatFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A chat room screen. It reads the room and what to hand to it from the intent ("chat_room_data",
 * "extra_starting_message", "extra_share_files", "auto_send", "extra_forward_comments",
 * "extra_scroll_to_comment"), sets its layout up, binds the room, and puts the chat fragment in
 * R.id.fragment_container. While it is shown, the other member of a one-to-one room is followed
 * online and offline (onUserStatusChanged).
 */
@SuppressWarnings("unchecked")
public abstract class PeldavikBaseChatActivity extends RxAppCompatActivity {
    protected PeldavikChatRoom peldavikChatRoom;
    protected String startingMessage;
    protected List<File> shareFiles;
    protected boolean autoSendExtra;
    protected List<PeldavikComment> forwardCommentsData;
    protected PeldavikComment scrollToComment;
    /**
     * Starts as the default colour set; nothing in this class reads or replaces it, so how it is
     * used is up to subclasses.
     */
    protected PeldavikChatConfig chatConfig = new PeldavikChatConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The room must be present, because otherMembers, which runs from onResume, onPause and
        // every status event, dereferences it without a null check.
        peldavikChatRoom = intent.getParcelableExtra("chat_room_data");
        startingMessage = intent.getStringExtra("extra_starting_message");
        // Unchecked cast: the extra must hold a serializable List of File, or be absent, which
        // leaves the field null.
        shareFiles = (List<File>) intent.getSerializableExtra("extra_share_files");
        autoSendExtra = intent.getBooleanExtra("auto_send", false);
        forwardCommentsData = intent.getParcelableArrayListExtra("extra_forward_comments");
        scrollToComment = intent.getParcelableExtra("extra_scroll_to_comment");
        // Order matters: views exist only after setContentView, and onLoadView must find them
        // before applyChatConfig and onViewReady use them.
        setContentView(getResourceLayout());
        onLoadView();
        applyChatConfig();
        onViewReady(savedInstanceState);
    }

    protected abstract int getResourceLayout();

    /**
     * Finds the layout's views; called right after setContentView.
     */
    protected abstract void onLoadView();

    protected abstract void applyChatConfig();

    protected void onViewReady(Bundle savedInstanceState) {
        bindRoomData();
        // On recreation the fragment manager restores the previous fragment itself, so adding
        // another here would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, onCreateChatFragment())
                    .commit();
        }
    }

    /**
     * Shows the room (its name, picture and members).
     */
    protected void bindRoomData() {
    }

    protected abstract PeldavikBaseChatFragment onCreateChatFragment();

    /**
     * @param user the email of the member who types
     */
    public abstract void onUserTyping(String user, boolean typing);

    public abstract void onUserStatusChanged(String user, boolean online, Date lastSeen);

    @Override
    protected void onResume() {
        super.onResume();
        // Both are undone in onPause, so status events and subscriptions are active only while the
        // screen is resumed.
        EventBus.getDefault().register(this);
        for (String email : otherMembers()) {
            PeldavikPusherApi.getInstance().listenUserStatus(email);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        for (String email : otherMembers()) {
            PeldavikPusherApi.getInstance().unlistenUserStatus(email);
        }
    }

    /**
     * For a group room the list is always empty, so no statuses are followed. In a one-to-one room
     * it holds every member whose email differs, ignoring case, from the signed-in account's
     * email.
     */
    private List<String> otherMembers() {
        List<String> emails = new ArrayList<>();
        for (PeldavikRoomMember member : peldavikChatRoom.getMember()) {
            if (!peldavikChatRoom.isGroup() && !member.getEmail().equalsIgnoreCase(Peldavik.getPeldavikAccount().getEmail())) {
                emails.add(member.getEmail());
            }
        }
        return emails;
    }

    @Subscribe
    public void handleUserStatusEvent(PeldavikUserStatusEvent event) {
        // Subscribers in EventBus's default mode run on the posting thread, so the callback is
        // moved to the UI thread; statuses of users outside the list are dropped.
        if (otherMembers().contains(event.getUser())) {
            runOnUiThread(() -> onUserStatusChanged(event.getUser(), event.isOnline(), event.getLastSeen()));
        }
    }

    /**
     * The room's name or members changed.
     */
    public void onChatRoomChanged(PeldavikChatRoom room) {
        // Later otherMembers calls, including those in onPause and onResume, use this room's
        // member list.
        peldavikChatRoom = room;
        bindRoomData();
    }
}
