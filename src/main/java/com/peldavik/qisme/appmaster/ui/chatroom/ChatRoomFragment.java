/*
 * Chat fragment that the activity creates with the room and launch extras. It swaps in
 * ChatRoomAdapter so that call events get their own rows. Forwarding and message info open
 * ForwardActivity and MessageInfoActivity. On a fresh start it checks the host activity's
 * fromChatWith flag and, if the room includes the official bot account, sends that account a first
 * message.
 */
package com.peldavik.qisme.appmaster.ui.chatroom;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.peldavik.qisme.appmaster.ui.forward.ForwardActivity;
import com.peldavik.qisme.appmaster.ui.messageinfo.MessageInfoActivity;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.ui.adapter.PeldavikChatAdapter;
import com.peldavik.sdk.ui.fragment.PeldavikChatFragment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatRoomFragment extends PeldavikChatFragment {
    /**
     * Email of the official bot account; startOfficialBotConversation matches room members against
     * it exactly.
     */
    private String peldavikEmailOAMensy = "official_bot@chat.example";
    /**
     * Room-only factory: the draft, share, forward, auto-send and scroll-to argument keys are
     * never set.
     */
    public static ChatRoomFragment newInstance(PeldavikChatRoom peldavikChatRoom) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("chat_room_data", peldavikChatRoom);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The auto-send flag is stored under extra_auto_send, a different key from the activity's
     * auto_send extra. peldavikComments must be an ArrayList or null, or the cast throws.
     */
    public static ChatRoomFragment newInstance(PeldavikChatRoom peldavikChatRoom, String messageDraft,
                                               List<File> shareFiles, boolean autoSend,
                                               List<PeldavikComment> peldavikComments, PeldavikComment peldavikCommentScrollTo) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("chat_room_data", peldavikChatRoom);
        arguments.putString("extra_starting_message", messageDraft);
        arguments.putSerializable("extra_share_files", (Serializable) shareFiles);
        arguments.putBoolean("extra_auto_send", autoSend);
        arguments.putParcelableArrayList("extra_forward_comments", (ArrayList<? extends Parcelable>) peldavikComments);
        arguments.putParcelable("extra_scroll_to_comment", peldavikCommentScrollTo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected PeldavikChatAdapter onCreateChatAdapter() {
        // The room's group flag becomes the adapter's initial group state.
        return new ChatRoomAdapter(getActivity(), peldavikChatRoom.isGroup());
    }

    @Override
    protected void forwardComments(List<PeldavikComment> comments) {
        startActivity(ForwardActivity.generateIntent(getActivity(), comments));
    }

    @Override
    protected void showCommentInfo(PeldavikComment comment) {
        startActivity(MessageInfoActivity.generateIntent(getActivity(), comment));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
            // A recreated screen (saved state present) does not greet the bot again.
            if (savedInstanceState == null) {
                startOfficialBotConversation();
            }
    }

    // Starts the conversation with the official account bot when the room was opened via "chat with".
    private void startOfficialBotConversation() {
        // Reads the host activity's intent, so whoever starts ChatRoomActivity must set
        // fromChatWith; the flag defaults to false.
        if (getActivity().getIntent().getBooleanExtra("fromChatWith",false)){

            // Unlike the activity's member checks, this match is case-sensitive, and each matching
            // member entry sends one greeting.
            for (PeldavikRoomMember member : peldavikChatRoom.getMember()) {
                if (member.getEmail().equals(peldavikEmailOAMensy)){
                    sendMessage("Get started");
                }
            }
        }

    }


}
