/*
 * Lets the user pick a chat for text or files that another app has shared. If the user is not
 * logged in, it sends them to sign-in. Otherwise `onCreate` binds the views, creates the
 * presenter, reads the incoming share intent and wires up the search box. `onStart` then builds a
 * fresh `ShareAdapter` and asks the presenter for chatrooms, and the presenter passes the result
 * back through `showShareableObjects`. Tapping a row calls one of the `onItemClicked` overloads,
 * which turns each shared `Uri` into a `File` and opens the chat through `ChatRoomNavigator`.
 */
package com.peldavik.qisme.appmaster.ui.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.sdk.chat.core.util.PeldavikFileUtil;

import io.realm.RealmObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements ShareMvpView {
    @BindView(R.id.rv_chatrooms)
    RecyclerView rvChatrooms;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.rlNoResults)
    RelativeLayout rlNoResults;
    @BindView(R.id.tvNoResults)
    TextView tvNoResults;
    /**
     * Created in `onStart`, so `updateNoResults` and `showShareableObjects` must not run before
     * `onStart`.
     */
    ShareAdapter adapter;
    private ProgressDialog progressDialog;
    private SharePresenter presenter;

    /**
     * Set only for `ACTION_SEND` with type `text/plain`, and otherwise left null.
     */
    private String extraShareText;
    /**
     * Stays null when no stream was shared; both `onItemClicked` overloads treat null as "no
     * files".
     */
    private List<Uri> extraShareFiles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-out user gets the auth screen in a new, cleared task, and this activity is
        // finished.
        if (!PreferencesHelper.getInstance().getLoggedInStatus()) {
            showSignInActivity();
            finish();
        }

        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        // The presenter must exist before `onStart` calls `getChatrooms`.
        initPresenter();
        handleIntent();
        initView();
    }

    private void initView() {
        etSearch.addTextChangedListener(new ShareSearchTextWatcher(this));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The framework passes a null event when the callback comes from a soft-keyboard
                // action button rather than an Enter key, so the keyboard is hidden only for a
                // real Enter key press.
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        AndroidUtil.hideKeyboard(ShareActivity.this, v);
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });

    }

    /**
     * Shows the "no results" panel, with the query in its text, only while the adapter holds zero
     * rows. For example, query "zz" with 0 rows shows the panel, while 3 rows hide it with `GONE`.
     */
    final void updateNoResults(String query) {
        int countRooms = adapter.getItemCount();

        tvNoResults.setText(getString(R.string.txt_no_results, query));
        rlNoResults.setVisibility(countRooms == 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * `ACTION_SEND` with plain text fills `extraShareText`, while any other type becomes a
     * one-item file list. `ACTION_SEND_MULTIPLE` is read only for non-text types, and any other
     * action leaves both fields null.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                extraShareText = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else {
                Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                extraShareFiles = new ArrayList<>();
                extraShareFiles.add(streamUri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null && !"text/plain".equals(type)) {
            extraShareFiles = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
    }

    private void initPresenter() {
        // The data manager is built from the shared singleton instances of the remote service,
        // preferences and Realm helpers.
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(), RealmHelper.getInstance());

        presenter = new SharePresenter(dataManager);
        presenter.attachView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new layout manager and adapter are made on every start, so returning to this screen
        // reloads the list from the presenter.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvChatrooms.setLayoutManager(llm);
        adapter = new ShareAdapter(this);
        rvChatrooms.setAdapter(adapter);

        presenter.getChatrooms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached from the presenter and any progress dialog is dismissed, because a
        // dialog left showing when the activity's window goes away leaks that window.
        presenter.detachView();
        dismissLoading();
    }

    @Override
    public void showShareableObjects(List<RealmObject> shareableObjects) {
        // Swaps in the whole list and redraws every row.
        adapter.setShareableObjects(shareableObjects);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyShareableObjects() {
    }

    @Override
    public void showLoading() {
        // One dialog is created lazily and then reused for every later loading call.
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
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each shared Uri is converted to a File before the chat opens. If any conversion throws
     * IOException, no chat is opened and the error is shown in a toast.
     */
    public void onItemClicked(Chatroom chatroom) {
        try {
            List<File> files = new ArrayList<>();
            if (extraShareFiles != null) {
                for (Uri uri : extraShareFiles) {
                    files.add(PeldavikFileUtil.from(uri));
                }
            }
            // `extraShareText` may be null here when only files were shared. `files` is never
            // null, only empty when nothing was streamed.
            ChatRoomNavigator.openChatRoom(ShareActivity.this, chatroom)
                    .withShareText(extraShareText)
                    .withShareFiles(files)
                    .withParentClass(MainActivity.class)
                    .setAutoSendExtra(false)
                    .start();
        } catch (IOException e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    /**
     * Same flow as the chatroom overload, but it starts a chat with the given user, with the same
     * IOException handling.
     */
    public void onItemClicked(User user) {
        try {
            List<File> files = new ArrayList<>();
            if (extraShareFiles != null) {
                for (Uri uri : extraShareFiles) {
                    files.add(PeldavikFileUtil.from(uri));
                }
            }
            ChatRoomNavigator.startChatWith(ShareActivity.this, user)
                    .withShareText(extraShareText)
                    .withShareFiles(files)
                    .withParentClass(MainActivity.class)
                    .setAutoSendExtra(false)
                    .start();
        } catch (IOException e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    @OnClick(R.id.ivBack)
    public void setBack() {
        finish();
    }

    @OnClick(R.id.ivClear)
    public void setClear() {
        // Setting null text empties the field, which notifies the `ShareSearchTextWatcher` that
        // `initView` added.
        etSearch.setText(null);
        etSearch.setText(null);
    }


    private void showSignInActivity() {
        Intent intent = new Intent(this, QismeAuthActivity.class);
        // `NEW_TASK` together with `CLEAR_TASK` starts the auth screen in a fresh task and removes
        // the activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
