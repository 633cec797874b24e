/*
 * Lets the user rename a group chat room. The room arrives as a Gson JSON string extra, which
 * resolveChatRoom parses; it then fills the name field and the toolbar title. submit checks the
 * text and passes it to ChangeGroupNamePresenter, which reports back through the
 * ChangeGroupNameMvpView callbacks for loading, toasts and success. On success the updated room is
 * turned back into JSON and returned to the caller as RESULT_OK data under the same key.
 */
package com.peldavik.qisme.appmaster.ui.changegroupname;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;

public class ChangeGroupNameActivity extends AppCompatActivity implements ChangeGroupNameMvpView {

    /**
     * The same key is used for the incoming JSON extra and for the result extra set in
     * onRoomUpdated, so callers read the updated room with it too.
     */
    protected static final String CHAT_ROOM_DATA = "chat_room_data";

    private ChangeGroupNamePresenter presenter;
    protected Chatroom chatroom;
    private ProgressDialog progressDialog;

    @BindView(R.id.et_group_name)
    EditText etGroupName;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Passes the room as a Gson JSON string rather than as an object, so resolveChatRoom must
     * parse it with Gson into the same Chatroom class.
     */
    public static Intent generateIntent(Context context, Chatroom chatroom) {
        Intent intent = new Intent(context, ChangeGroupNameActivity.class);
        intent.putExtra(CHAT_ROOM_DATA, new Gson().toJson(chatroom));
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_name);
        ButterKnife.bind(this);

        resolveChatRoom(savedInstanceState);
        // resolveChatRoom has already called finish when no room could be parsed; returning here
        // keeps the later steps from using a null room.
        if (chatroom == null) {
            return;
        }

        etGroupName.setText(chatroom.getPeldavikRoomName());

        initToolbar();

        // The presenter is created last, once chatroom is known, and attached to this view so its
        // callbacks land in showLoading, dismissLoading, showToast and onRoomUpdated.
        initPresenter();
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        title.setText(chatroom.getChatName());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Pressing the keyboard's Done action submits the same way as the submit button; returning
        // false lets the IME carry out its default handling as well.
        etGroupName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
            }
            return false;
        });
    }

    private void resolveChatRoom(Bundle savedInstanceState) {
        Gson gson = new Gson();
        // The intent extra is tried first; the saved-state bundle is read only when the extra
        // yields no room.
        chatroom = gson.fromJson(getIntent().getStringExtra(CHAT_ROOM_DATA), Chatroom.class);
        if (chatroom == null && savedInstanceState != null) {
            chatroom = gson.fromJson(savedInstanceState.getString(CHAT_ROOM_DATA), Chatroom.class);
        }
        if (chatroom == null) {
            finish();
            return;
        }
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ChangeGroupNamePresenter(dataManager, chatroom);
        presenter.attachView(this);
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.submit)
    public void submit() {
        String value = etGroupName.getText().toString();
        // Empty input shows an inline error on the field and never reaches the presenter;
        // whitespace-only text is not empty and is sent as typed.
        if (value.isEmpty()) {
            etGroupName.setError("Please input the group name!");
            etGroupName.requestFocus();
            return;
        }

        presenter.changeName(value, chatroom);
    }

    @Override
    public void onRoomUpdated(Chatroom chatroom) {
        Intent intent = new Intent();
        intent.putExtra(CHAT_ROOM_DATA, new Gson().toJson(chatroom));
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void showLoading() {
        // Creates the dialog on first use and reuses that one dialog on every later call.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(ChangeGroupNameActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
