/*
 * Group version of the chat room screen: it reuses the parent activity's chat UI, hides both call
 * buttons, and fills the header with the room name, avatar and a subtitle built from the other
 * members' first names. A presenter built over a DataManager handles group detail loading and the
 * mention dialog's profile, message and call actions, and calls back into this view through
 * showGroupDetail, refreshChatRoom, startChatWith and the loading methods. The presenter and
 * progress dialog are only created in onViewReady, so those callbacks depend on it having run.
 * When the group detail screen returns RESULT_OK, the room JSON it sends back goes to the
 * presenter's refreshChatRoom.
 */
package com.peldavik.qisme.appmaster.ui.groupchatroom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.groupdetail.GroupDetailActivity;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatRoomActivity extends ChatRoomActivity implements GroupChatRoomView {
    protected String subtitle;
    /**
     * Request code that lets onActivityResult recognise the result coming back from
     * GroupDetailActivity.
     */
    private static final int RC_MODIFY_GROUP = 123;

    @BindView(R.id.button_call_video)
    ImageView buttonVideoCalll;
    @BindView(R.id.button_call_voice)
    ImageView buttonVoiceCall;

    private GroupChatRoomPresenter presenter;
    private ProgressDialog progressDialog;

    /**
     * The casts mean shareFiles must be Serializable and forwardComments must be an ArrayList, or
     * a ClassCastException is thrown; null passes both casts unchanged.
     */
    public static Intent generateIntent(@NonNull Context context, @NonNull PeldavikChatRoom peldavikChatRoom,
                                        @Nullable String startingMessage,
                                        @Nullable List<File> shareFiles, @Nullable List<PeldavikComment> forwardComments,
                                        boolean autoSend, PeldavikComment commentToScrollTo) {
        Intent intent = new Intent(context, GroupChatRoomActivity.class);
        intent.putExtra("chat_room_data", peldavikChatRoom);
        intent.putExtra("extra_starting_message", startingMessage);
        intent.putExtra("extra_share_files", (Serializable) shareFiles);
        intent.putParcelableArrayListExtra("extra_forward_comments", (ArrayList<? extends Parcelable>) forwardComments);
        intent.putExtra("auto_send", autoSend);
        intent.putExtra("extra_scroll_to_comment", commentToScrollTo);


        return intent;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);

        // Group rooms offer no voice or video call from the header.
        buttonVoiceCall.setVisibility(View.GONE);
        buttonVideoCalll.setVisibility(View.GONE);

        // Created after the parent's setup, so showLoading, dismissLoading and openProfile would
        // hit null fields if called before this point.
        initPresenter();
        initProgress();
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(),
                RealmHelper.getInstance());
        presenter = new GroupChatRoomPresenter(dataManager);
        presenter.attachView(this);
    }

    /**
     * Rebuilds the cached subtitle from scratch each call; onUserTyping restores the header to
     * this value when typing stops.
     */
    protected void generateSubtitle() {
        subtitle = "";
        // Sorts the room's own member list in place by username, so the member order stays changed
        // after this call.
        Collections.sort(peldavikChatRoom.getMember(), (member1, member2) -> member1.getUsername().compareTo(member2.getUsername()));

        int count = 0;

        for (PeldavikRoomMember peldavikRoomMember : peldavikChatRoom.getMember()) {
            // The current account is skipped by email, case-insensitively; each other member adds
            // only the first space-separated word of the username.
            if (!peldavikRoomMember.getEmail().equalsIgnoreCase(Peldavik.getPeldavikAccount().getEmail())) {
                count++;
                subtitle += peldavikRoomMember.getUsername().split(" ")[0];

                // A comma follows a name while more remain and fewer than 10 are listed; e.g.
                // members Ann, Bob and you give "Ann, Bob" followed by the closing text.
                if (count < peldavikChatRoom.getMember().size() - 1 && count < 10)
                    subtitle += ", ";
            }

            // At most 10 names are listed.
            if (count >= 10)
                break;
        }

        subtitle += " " + getString(R.string.peldavik_group_member_closing);

        // If no other member was found, the whole subtitle is replaced by the only-you text,
        // dropping the appended closing text.
        if (count == 0) {
            subtitle = getString(R.string.peldavik_group_member_only_you);
        }
    }

    @Override
    protected void showRoomImage() {
        // Shows the person icon while loading and when the avatar URL fails or is missing, without
        // a fade animation.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.ic_person_white_24dp)
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate())
                .load(peldavikChatRoom.getAvatarUrl())
                .into(image);
    }

    @Override
    protected void bindRoomData() {
        tvTitle.setText(peldavikChatRoom.getName());
        showRoomImage();
        // The subtitle must be generated before it is set, because the header reads the cached
        // field.
        generateSubtitle();
        tvSubtitle.setText(subtitle);
        tvSubtitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserTyping(String email, boolean typing) {
        if (typing) {
            // Finds the typing member by exact, case-sensitive email on a new thread and updates
            // the header on the main thread; the subscription ends with the activity's lifecycle.
            // If no member matches, the subtitle is left as it is, and errors are ignored.
            Observable.from(peldavikChatRoom.getMember())
                    .filter(peldavikRoomMember -> peldavikRoomMember.getEmail().equals(email))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(peldavikRoomMember -> {
                        tvSubtitle.setText(String.format(getString(R.string.peldavik_group_member_typing), peldavikRoomMember.getUsername()));
                    }, throwable -> {

                    });
        } else {
            tvSubtitle.setText(subtitle);
        }
    }

    @Override
    public void openProfile(View view) {
        // The presenter loads the group and answers through showGroupDetail.
        presenter.loadGroupDetail(peldavikChatRoom);
    }

    /**
     * Presence changes are not shown in group rooms.
     */
    @Override
    public void onUserStatusChanged(String email, boolean online, Date lastSeen) {

    }

    @Override
    public void showGroupDetail(Chatroom chatroom) {
        try{
            // Official chats never open the detail screen; any exception while launching it is
            // only printed.
            if (!chatroom.isOfficialChat()){
                startActivityForResult(GroupDetailActivity.generateIntent(this, chatroom), RC_MODIFY_GROUP);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void refreshChatRoom(PeldavikChatRoom peldavikChatRoom) {
        // Replaces the room and redraws the title, avatar and subtitle.
        this.peldavikChatRoom = peldavikChatRoom;
        bindRoomData();
    }

    @Override
    public void startChatWith(User user) {
        ChatRoomNavigator.startChatWith(this, user).start();
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void dismissLoading() {
        progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and a null intent are ignored; the returned
        // chat_room_data extra holds JSON that Gson parses into a Chatroom.
        if (requestCode == RC_MODIFY_GROUP && resultCode == RESULT_OK) {
            if (data != null) {
                Chatroom room = new Gson().fromJson(data.getStringExtra("chat_room_data"), Chatroom.class);
                presenter.refreshChatRoom(room);
            }
        }
    }

    @Override
    public void showMentionDialog(PeldavikRoomMember peldavikRoomMember) {
        // The item index picks the action: 0 opens the profile, 1 opens a chat, any other index
        // starts a call search with the flag false, all keyed by the member's email.
        CharSequence[] items = new CharSequence[]{"Profile", "Message", "Call"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(peldavikRoomMember.getUsername())
                .setItems(items, (dialogInterface, which) -> {
                    if (which == 0) {
                        presenter.openProfile(peldavikRoomMember.getEmail());
                    } else if (which == 1) {
                        presenter.openChatRoom(peldavikRoomMember.getEmail());
                    } else {
                        presenter.searchContactForCall(peldavikRoomMember.getEmail(), false);
                    }
                })
                .setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
