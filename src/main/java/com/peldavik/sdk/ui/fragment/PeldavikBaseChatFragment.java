/*
 * Shows one chat room's comments and sends new ones through a PeldavikChatPresenter, which calls
 * back through the View methods to add, update or remove comments in the adapter. onCreateView
 * finds the views and wires the send and attach buttons. onActivityCreated then reads the room,
 * builds the list, creates the presenter, starts the first load and, on a first creation only,
 * hands over the arguments' message, files and forwards. loadingOlder and allOlderLoaded gate
 * paging to older comments, typing mirrors whether the field holds text, and scrollToComment waits
 * until a loaded page contains its comment. Subclasses give the layout and may replace the adapter
 * and the forward and info actions.
 */
package com.peldavik.sdk.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.R;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikPusherApi;
import com.peldavik.sdk.chat.core.event.PeldavikCommentResendEvent;
import com.peldavik.sdk.chat.core.util.PeldavikFileUtil;
import com.peldavik.sdk.presenter.PeldavikChatPresenter;
import com.peldavik.sdk.ui.PeldavikBaseChatActivity;
import com.peldavik.sdk.ui.adapter.PeldavikChatAdapter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat of one room: its messages (older ones load when the list is scrolled to the top), the
 * message field, and the send and attach buttons. Its arguments are the room ("chat_room_data") and
 * what to hand to it: "extra_starting_message", "extra_share_files", "extra_forward_comments" (sent
 * at once when "extra_auto_send", else the text is put in the field and the rest sent once
 * confirmed), and "extra_scroll_to_comment". The layout has the views peldavik_list,
 * peldavik_progress, peldavik_field_message, peldavik_button_send and peldavik_button_attach.
 */
@SuppressWarnings("unchecked")
public abstract class PeldavikBaseChatFragment extends Fragment implements PeldavikChatPresenter.View {
    /**
     * Request code of the file picker started by the attach button; onActivityResult acts only on
     * results carrying it.
     */
    private static final int RC_PICK_FILE = 7;

    protected PeldavikChatRoom peldavikChatRoom;
    protected PeldavikChatPresenter peldavikChatPresenter;
    protected PeldavikChatAdapter chatAdapter;
    protected RecyclerView recyclerView;
    protected EditText messageField;
    private View progressBar;
    /**
     * Comment to jump to once it is loaded; showComments clears it after scrolling, so later pages
     * no longer move the list.
     */
    private PeldavikComment scrollToComment;
    /**
     * True from the request for an older page until onLoadMore answers, so repeated scroll events
     * at the top send only one request.
     */
    private boolean loadingOlder;
    /**
     * Set when an older page comes back empty; from then on scrolling to the top asks for nothing
     * more.
     */
    private boolean allOlderLoaded;
    /**
     * False until the first onResume, so only later resumes fetch comments that came while the
     * room was away.
     */
    private boolean resumed;
    /**
     * Last typing state sent to the pusher, so the server is told only when it flips.
     */
    private boolean typing;

    /**
     * Layout inflated by onCreateView; it must hold the five view ids that method looks up.
     */
    protected abstract int getResourceLayout();

    /**
     * Called from onActivityCreated after peldavikChatRoom is read, so an override can use the
     * room; the group flag goes to the adapter.
     */
    protected PeldavikChatAdapter onCreateChatAdapter() {
        return new PeldavikChatAdapter(getActivity(), peldavikChatRoom.isGroup());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, since the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(getResourceLayout(), container, false);
        recyclerView = view.findViewById(R.id.peldavik_list);
        progressBar = view.findViewById(R.id.peldavik_progress);
        messageField = view.findViewById(R.id.peldavik_field_message);
        // The text is trimmed; blank input sends nothing and leaves the field as it is, and the
        // field is cleared only after a send.
        view.findViewById(R.id.peldavik_button_send).setOnClickListener(v -> {
            String message = messageField.getText().toString().trim();
            if (!message.isEmpty()) {
                sendMessage(message);
                messageField.setText("");
            }
        });
        // Any MIME type may be picked; the chosen uri comes back in onActivityResult.
        view.findViewById(R.id.peldavik_button_attach).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), RC_PICK_FILE));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Read before onCreateChatAdapter, which asks the room whether it is a group, and before
        // the presenter is built with it.
        peldavikChatRoom = arguments.getParcelable("chat_room_data");
        scrollToComment = arguments.getParcelable("extra_scroll_to_comment");
        chatAdapter = onCreateChatAdapter();
        chatAdapter.setOnItemClickListener(this::onItemClick);
        chatAdapter.setOnLongItemClickListener(this::onLongItemClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The list fills from the bottom, so the last item sits at the bottom edge as in a chat.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Item 0 is the oldest loaded comment and serves as the anchor for the next older
                // page; the two flags keep this to one request at a time and none after the end.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && !loadingOlder && !allOlderLoaded) {
                    loadingOlder = true;
                    peldavikChatPresenter.loadOlderCommentThan(chatAdapter.getData().get(0));
                }
            }
        });
        // The other members see that the user types while the field holds text.
        messageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Only a change between empty and non-empty is sent: typing "hi" sends true once
                // at "h", and the field cleared after sending sends false.
                if (typing != text.length() > 0) {
                    typing = text.length() > 0;
                    PeldavikPusherApi.getInstance().setUserTyping(peldavikChatRoom.getId(), typing);
                }
            }
        });
        peldavikChatPresenter = new PeldavikChatPresenter(this, peldavikChatRoom);
        // With a target comment the presenter loads up to it so showComments can scroll there;
        // otherwise the latest comments load.
        if (scrollToComment != null) {
            peldavikChatPresenter.loadUntilComment(scrollToComment);
        } else {
            peldavikChatPresenter.loadComments();
        }
        // A recreated fragment (savedInstanceState set) skips the hand-over, so the starting
        // message, files and forwards are not sent twice.
        if (savedInstanceState == null) {
            handOver(arguments);
        }
    }

    private void handOver(Bundle arguments) {
        String startingMessage = arguments.getString("extra_starting_message");
        List<File> shareFiles = (List<File>) arguments.getSerializable("extra_share_files");
        List<PeldavikComment> forwardComments = arguments.getParcelableArrayList("extra_forward_comments");
        boolean autoSend = arguments.getBoolean("extra_auto_send");
        // The starting message is handled apart from the dialog: sent at once with autoSend,
        // otherwise only placed in the field.
        if (startingMessage != null) {
            if (autoSend) {
                sendMessage(startingMessage);
            } else {
                messageField.setText(startingMessage);
            }
        }
        boolean files = shareFiles != null && !shareFiles.isEmpty();
        boolean forward = forwardComments != null && !forwardComments.isEmpty();
        // No files and no forwards: no dialog is shown.
        if (!files && !forward) {
            return;
        }
        // Each file goes as its own sendFile call, then the forwarded comments go together in one
        // call.
        Runnable send = () -> {
            if (files) {
                for (File file : shareFiles) {
                    peldavikChatPresenter.sendFile(file, null);
                }
            }
            if (forward) {
                peldavikChatPresenter.forward(forwardComments);
            }
        };
        if (autoSend) {
            send.run();
        } else {
            // Without autoSend the user is asked with the room's name; cancelling drops the files
            // and forwards.
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.peldavik_send_to, peldavikChatRoom.getName()))
                    .setPositiveButton(R.string.peldavik_send, (dialog, which) -> send.run())
                    .setNegativeButton(R.string.peldavik_cancel, null)
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in the room: what came meanwhile.
        if (resumed && !chatAdapter.getData().isEmpty()) {
            peldavikChatPresenter.loadCommentsAfter(chatAdapter.getData().get(chatAdapter.getItemCount() - 1));
        }
        resumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the fragment is destroyed before onActivityCreated built the presenter.
        if (peldavikChatPresenter != null) {
            peldavikChatPresenter.detachView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result with no uri does nothing.
        if (requestCode == RC_PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // The picked uri is turned into a File by PeldavikFileUtil.from; an IOException is
                // shown as a toast.
                peldavikChatPresenter.sendFile(PeldavikFileUtil.from(data.getData()), null);
            } catch (IOException e) {
                showError(e.getMessage());
            }
        }
    }

    /**
     * Used by the send button and the hand-over; the presenter reports progress through
     * onSendingComment and the success or failure callbacks.
     */
    public void sendMessage(String message) {
        peldavikChatPresenter.sendComment(message);
    }

    /**
     * A failed comment is sent again; a file is downloaded and opened.
     */
    private void onItemClick(int position) {
        PeldavikComment comment = chatAdapter.getData().get(position);
        // A failed comment is resent by posting an event rather than through the presenter; a file
        // is downloaded only when its id is above zero, and opens in onFileDownloaded.
        if (comment.getState() == PeldavikComment.STATE_FAILED) {
            EventBus.getDefault().post(new PeldavikCommentResendEvent(comment));
        } else if (comment.getType() == PeldavikComment.Type.FILE && comment.getId() > 0) {
            peldavikChatPresenter.downloadFile(comment);
        }
    }

    /**
     * My comment can be deleted, forwarded or its read marks shown; another's forwarded.
     */
    private void onLongItemClick(int position) {
        PeldavikComment comment = chatAdapter.getData().get(position);
        // Mine when the sender's email equals the signed-in account's email.
        boolean mine = comment.getSenderEmail().equals(Peldavik.getPeldavikAccount().getEmail());
        List<PeldavikComment> selected = new ArrayList<>(Collections.singletonList(comment));
        String[] actions = mine ? new String[]{getString(R.string.peldavik_delete), getString(R.string.peldavik_forward),
                getString(R.string.peldavik_info)} : new String[]{getString(R.string.peldavik_forward)};
        new AlertDialog.Builder(getActivity())
                .setItems(actions, (dialog, which) -> {
                    // Maps the clicked row to one action index: another's comment lists only
                    // forward at row 0, so 0 + 1 gives 1, the forward action.
                    int action = mine ? which : which + 1;
                    if (action == 0) {
                        peldavikChatPresenter.deleteComments(selected, true);
                    } else if (action == 1) {
                        forwardComments(selected);
                    } else {
                        showCommentInfo(comment);
                    }
                })
                .show();
    }

    /**
     * Hands the comments on to a room that the user picks; the app opens its picker here.
     */
    protected void forwardComments(List<PeldavikComment> comments) {
    }

    /**
     * Shows who received and read my comment; the app opens its screen here.
     */
    protected void showCommentInfo(PeldavikComment comment) {
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showComments(List<PeldavikComment> comments) {
        chatAdapter.addOrUpdate(comments);
        // findPosition is at least 0 once the target is in the adapter; until then scrollToComment
        // is kept so a later page can still scroll to it.
        if (scrollToComment != null && chatAdapter.findPosition(scrollToComment) >= 0) {
            recyclerView.scrollToPosition(chatAdapter.findPosition(scrollToComment));
            scrollToComment = null;
        }
    }

    @Override
    public void onLoadMore(List<PeldavikComment> comments) {
        // Clearing the flag lets the next scroll to the top ask again; an empty page ends paging
        // for good in this fragment.
        loadingOlder = false;
        allOlderLoaded = comments.isEmpty();
        chatAdapter.addOrUpdate(comments);
    }

    @Override
    public void onSendingComment(PeldavikComment comment) {
        // A comment still sending is shown and scrolled to like a new one; the success or failure
        // callback updates it later.
        onNewComment(comment);
    }

    @Override
    public void onSuccessSendComment(PeldavikComment comment) {
        chatAdapter.addOrUpdate(comment);
    }

    @Override
    public void onFailedSendComment(PeldavikComment comment) {
        chatAdapter.addOrUpdate(comment);
    }

    @Override
    public void onNewComment(PeldavikComment comment) {
        chatAdapter.addOrUpdate(comment);
        // Scrolls to the last item so the new comment is in view.
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    @Override
    public void onCommentDeleted(PeldavikComment comment) {
        chatAdapter.remove(comment);
    }

    @Override
    public void refreshComment(PeldavikComment comment) {
        chatAdapter.addOrUpdate(comment);
    }

    @Override
    public void onFileDownloaded(File file, String mimeType) {
        // The file is shared through FileProvider under the SDK's authority, and the read grant
        // lets the viewing app open it; with no such app a toast shows the error.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(getActivity(), Peldavik.getProviderAuthorities(), file), mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showError(e.getMessage());
        }
    }

    @Override
    public void clearCommentsBefore(long timestamp) {
        chatAdapter.clearCommentsBefore(timestamp);
    }

    @Override
    public void onRoomChanged(PeldavikChatRoom room) {
        // Later typing events use the new room; the host activity hears of it only when it is a
        // PeldavikBaseChatActivity.
        peldavikChatRoom = room;
        if (getActivity() instanceof PeldavikBaseChatActivity) {
            ((PeldavikBaseChatActivity) getActivity()).onChatRoomChanged(room);
        }
    }

    @Override
    public void onUserTyping(String user, boolean typing) {
        if (getActivity() instanceof PeldavikBaseChatActivity) {
            ((PeldavikBaseChatActivity) getActivity()).onUserTyping(user, typing);
        }
    }

    @Override
    public void updateLastDeliveredComment(long commentId) {
        // The adapter sets the state on the comment with this id.
        chatAdapter.updateState(commentId, PeldavikComment.STATE_DELIVERED);
    }

    @Override
    public void updateLastReadComment(long commentId) {
        chatAdapter.updateState(commentId, PeldavikComment.STATE_READ);
    }
}
