/*
 * Hosts one chat room on top of the SDK's base chat activity. generateIntent packs the room, an
 * optional Gson-encoded User, and the draft, share, forward and scroll-to extras; onViewReady
 * reads the account and user back before the base class builds the screen. The toolbar shows the
 * other member's name, avatar and typing or online status, and sends taps to the profile or to
 * voice and video calls. When no User is known, those taps ask ChatRoomPresenter to search by
 * email, and the ChatRoomView methods showContact and showContactForCall then act on a found User.
 * The presenter is attached only between onResume and onPause.
 */
package com.peldavik.qisme.appmaster.ui.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.chatoptions.ChatOptionsActivity;
import com.peldavik.qisme.appmaster.ui.contactprofile.ContactProfileActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.NotifBadgeUtil;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.util.PeldavikDateUtil;
import com.peldavik.sdk.chat.core.util.PeldavikNumberUtil;
import com.peldavik.sdk.ui.PeldavikBaseChatActivity;
import com.peldavik.sdk.ui.fragment.PeldavikBaseChatFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatRoomActivity extends PeldavikBaseChatActivity implements ChatRoomView {
    /**
     * Extra key for the User, stored as a JSON string by generateIntent and parsed back in
     * onViewReady.
     */
    private static final String USER_DATA = "extra_user_data";
    @BindView(R.id.profile_picture)
    protected CircleImageView image;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    protected TextView tvSubtitle;
    @BindView(R.id.button_call_video)
    ImageView buttonVideoCalll;
    /**
     * Signed-in account, read in onViewReady; showRoomImage compares member emails against it to
     * find the other member.
     */
    protected PeldavikAccount peldavikAccount;
    /**
     * Other member's profile. It stays null unless it came in the intent or showContact stored it,
     * and while it is null the profile and call taps fall back to a presenter search.
     */
    @Nullable
    private User user;
    private ChatRoomPresenter presenter;

    /**
     * Builds the launch intent. The User travels as JSON rather than as a Parcelable, so
     * onViewReady decodes it with Gson. The casts require shareFiles to be Serializable and
     * forwardComments to be an ArrayList, or null; any other list type throws ClassCastException
     * here.
     */
    public static Intent generateIntent(@NonNull Context context, @NonNull PeldavikChatRoom peldavikChatRoom,
                                        @Nullable User user, @Nullable String messageDraft,
                                        @Nullable List<File> shareFiles, @Nullable List<PeldavikComment> forwardComments,
                                        boolean autoSend, PeldavikComment peldavikCommentScrollTo) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("chat_room_data", peldavikChatRoom);

        // Without a user the extra is absent, and onViewReady checks it with hasExtra, so the
        // field stays null.
        if (user != null) {
            intent.putExtra(USER_DATA, new Gson().toJson(user));
        }

        intent.putExtra("extra_starting_message", messageDraft);
        intent.putExtra("extra_share_files", (Serializable) shareFiles);
        intent.putParcelableArrayListExtra("extra_forward_comments", (ArrayList<? extends Parcelable>) forwardComments);
        intent.putExtra("auto_send", autoSend);
        intent.putExtra("extra_scroll_to_comment", peldavikCommentScrollTo);

        return intent;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.activity_chat_room;
    }

    @Override
    protected void onLoadView() {
        // Binding must come first, because setSupportActionBar needs the toolbar field already
        // set.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void applyChatConfig() {
        // Colours come from the SDK chat config as resource ids. The app bar takes its id directly
        // as a background, while the text colours are resolved through ContextCompat.
        toolbar.setBackgroundResource(chatConfig.getAppBarColor());

        tvTitle.setTextColor(ContextCompat.getColor(this, chatConfig.getTitleColor()));
        tvSubtitle.setTextColor(ContextCompat.getColor(this, chatConfig.getSubtitleColor()));
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // The account and user are set before the base onViewReady, so showRoomImage can read
        // peldavikAccount if that call binds room data.
        peldavikAccount = Peldavik.getPeldavikAccount();

        if (getIntent().hasExtra(USER_DATA)) {
            user = new Gson().fromJson(getIntent().getStringExtra(USER_DATA), User.class);
        }

        super.onViewReady(savedInstanceState);
        initPresenter();
        // Lowers the app badge by this room's unread count once, not again when the screen is
        // recreated.
        if (savedInstanceState == null) {
            // Example: a room opened with 3 unread messages lowers the badge count by 3.
            NotifBadgeUtil.decreaseUnreadCount(peldavikChatRoom.getUnreadCount());
        }

    }

    private void initPresenter() {
        // Each activity builds its own DataManager from the shared Retrofit, preferences and Realm
        // singletons.
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ChatRoomPresenter(dataManager);
    }

    protected void showRoomImage() {
        // Takes the first member whose email differs, ignoring case, from the signed-in account
        // and shows that member's username and avatar. If every member matches the account, the
        // title and image are left unchanged.
        for (PeldavikRoomMember member : peldavikChatRoom.getMember()) {
            if (!member.getEmail().equalsIgnoreCase(peldavikAccount.getEmail())) {
                tvTitle.setText(member.getUsername());
                // The same drawable serves as placeholder and error image, and dontAnimate makes
                // the avatar appear without a fade.
                Nirmana.getInstance().get()
                        .setDefaultRequestOptions(new RequestOptions()
                                .error(R.drawable.ic_person_white_24dp)
                                .placeholder(R.drawable.ic_person_white_24dp)
                                .dontAnimate())
                        .load(member.getAvatar())
                        .into(image);
                break;
            }
        }
    }

    @Override
    protected void bindRoomData() {
        super.bindRoomData();

        // The room name is set first, and showRoomImage then overwrites it with the other member's
        // username whenever one is found. A two-person room therefore ends up titled with the
        // peer's username, not the room name.
        tvTitle.setText(peldavikChatRoom.getName());
        showRoomImage();
    }

    @Override
    protected PeldavikBaseChatFragment onCreateChatFragment() {
        return ChatRoomFragment.newInstance(peldavikChatRoom, startingMessage, shareFiles, autoSendExtra,
                forwardCommentsData, scrollToComment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached here and detached in onPause, so the presenter holds this view only while the
        // activity is in the foreground.
        presenter.attachView(this);
        // Clears this room's pending notifications; the chatroom handler takes the room id
        // converted to an int.
        QismeMasterApp.getInstance().getChatroomHandler()
                .clearUnreadNotif(PeldavikNumberUtil.convertToInt(peldavikChatRoom.getId()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.detachView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_room, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case breaks to the super call, so the base class still sees every item. The
        // shortcut is built from the room object, options open by room id, and clear asks for
        // confirmation first.
        switch (item.getItemId()) {
            case R.id.menu_create_shortcut:
                AndroidUtil.createShortcut(peldavikChatRoom);
                break;
            case R.id.menu_options:
                startActivity(ChatOptionsActivity.generateIntent(this, peldavikChatRoom.getId()));
                break;
            case R.id.menu_clear_chat:
                clearChat();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearChat() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.txt_clear_chat_dialog_confirmation)
                .setPositiveButton(R.string.txt_clear, (dialog, which) -> {
                    // The presenter clears the room only from the positive button; cancelling or
                    // tapping outside just closes the dialog.
                    presenter.clearChat(peldavikChatRoom.getId());
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.txt_cancel, (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .show();
    }

    @Override
    public void onUserTyping(String email, boolean isTyping) {
        // When typing stops the subtitle is set to online, not back to a last-seen time.
        tvSubtitle.setText(getString(isTyping ? R.string.txt_typing : R.string.txt_online));
        tvSubtitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserStatusChanged(String email, boolean isOnline, Date lastSeen) {
        // The relative time is computed even for an online user. Offline, the subtitle is the
        // last-seen text, a space, then PeldavikDateUtil's relative difference for lastSeen.
        String time = PeldavikDateUtil.getRelativeTimeDiff(lastSeen);
        tvSubtitle.setText(isOnline ? getString(R.string.txt_online) : getString(R.string.txt_last_seen) + " " + time);
        tvSubtitle.setVisibility(View.VISIBLE);
    }

    /**
     * Both the toolbar row and the avatar lead here. With no cached user, every member other than
     * the signed-in account is searched, so a group room starts one search per other member.
     */
    @OnClick({R.id.llToolbar, R.id.profile_picture})
    public void openProfile(View view) {
        if (user == null) {
            for (PeldavikRoomMember member : peldavikChatRoom.getMember()) {
                if (!member.getEmail().equalsIgnoreCase(Peldavik.getPeldavikAccount().getEmail())) {
                    presenter.searchContact(member.getEmail());
                }
            }
        } else {
            showContact(user);
        }
    }

    @OnClick(R.id.button_call_voice)
    public void startVoiceCall() {
        // Same fallback as openProfile; the false flag is passed through the search so that
        // showContactForCall chooses a voice call.
        if (user == null) {
            for (PeldavikRoomMember member : peldavikChatRoom.getMember()) {
                if (!member.getEmail().equalsIgnoreCase(Peldavik.getPeldavikAccount().getEmail())) {
                    presenter.searchContactForCall(member.getEmail(), false);
                }
            }
        } else {
            voiceCall(user);
        }
    }

    @OnClick(R.id.button_call_video)
    public void startVideoCall() {
        Log.d("test", "startVideoCall: ");
        // Mirrors startVoiceCall with the video flag set to true.
        if (user == null) {
            for (PeldavikRoomMember member : peldavikChatRoom.getMember()) {
                if (!member.getEmail().equalsIgnoreCase(Peldavik.getPeldavikAccount().getEmail())) {
                    presenter.searchContactForCall(member.getEmail(), true);
                }
            }
        } else {
            videoCall(user);
        }
    }

    @OnClick(R.id.back)
    public void back() {
        this.onBackPressed();
    }

    @Override
    public void onChatCleared() {

    }

    @Override
    public void showContact(User user) {
        // The user is stored before the official check, so later taps skip the search even for an
        // official account, for which no profile screen opens.
        this.user = user;
        if (user.isOfficial()) {
            return;
        }
        Intent intent = new Intent(this, ContactProfileActivity.class);
        intent.putExtra("user_json", new Gson().toJson(user));
        startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void voiceCall(User user) {
        // Calls need CALL_FEATURE. The call is sent as a system event to the user's Peldavik email,
        // and the last flag marks video.
        if (SpecificAppConfig.CALL_FEATURE) {
            // A call room id is generated from the user and sent with the system event.
            String callRoomId = AndroidUtil.generateRoomCall(user);
            Log.d("test", "voiceCall: " + user.toString());
            presenter.systemEventMessage(user.getPeldavikEmail(), callRoomId, false);
        } else {
            Toast.makeText(this, R.string.text_comming_soon, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void videoCall(User user) {
        // Same path as voiceCall, except that the event carries the video flag true.
        if (SpecificAppConfig.CALL_FEATURE) {
            String callRoomId = AndroidUtil.generateRoomCall(user);
            presenter.systemEventMessage(user.getPeldavikEmail(), callRoomId, true);
        } else {
            Toast.makeText(this, R.string.text_comming_soon, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showContactForCall(User user, boolean video) {
        // Sends a searched contact to the call type chosen by startVoiceCall or startVideoCall.
        if (video) {
            videoCall(user);
        } else {
            voiceCall(user);
        }
    }

    @Override
    public void showDialogRemoved(Chatroom chatroom) {
        // The dialog cannot be dismissed without OK. OK starts MainActivity with the new-task and
        // clear-task flags, which removes this activity and the rest of its task.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Removed")
                .setMessage("Sorry, you are removed by Admin")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(ChatRoomActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.peldavik_fadein, R.anim.peldavik_fadeout);
                })
                .create();
        alertDialog.show();
    }
}
