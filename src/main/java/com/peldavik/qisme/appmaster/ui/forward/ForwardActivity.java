/*
 * Lets the user pick a chat room or a user to forward a list of comments to. generateIntent puts
 * the comments into the intent as a parcelable list extra. The screen lists candidates from a
 * ForwardPresenter, filters them as the user types in the search box, and shows or hides a
 * no-results placeholder based on the adapter's item count. Tapping a row in ForwardViewHolder
 * calls one of the onItemClicked overloads, which use ChatRoomNavigator to open the chat with the
 * comments attached and auto-send turned off.
 */
package com.peldavik.qisme.appmaster.ui.forward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class ForwardActivity extends AppCompatActivity implements ForwardMvpView {

    private ProgressDialog progressDialog;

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

    @OnClick(R.id.ivBack)
    public void setBack() {
        finish();
    }


    @OnClick(R.id.ivClear)
    public void setClear() {
        // Setting empty text fires afterTextChanged, which reloads the full chat room list and
        // hides the clear icon.
        etSearch.setText(null);
        etSearch.setText(null);
    }
    ForwardAdapter adapter;

    private ForwardPresenter presenter;

    private static final String EXTRA_FORWARD_COMMENTS = "extra_forward_comments";

    private List<PeldavikComment> forwardComments;

    public static Intent generateIntent(Context context, List<PeldavikComment> forwardComments) {
        Intent intent = new Intent(context, ForwardActivity.class);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        intent.putParcelableArrayListExtra(EXTRA_FORWARD_COMMENTS, (ArrayList<? extends Parcelable>) forwardComments);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        ButterKnife.bind(this);
        initPresenter();
        // Runs before any row can be tapped, because onItemClicked passes forwardComments on. If
        // the extra is absent, the field stays null.
        resolveForwardComments();
        initView();
    }

    private void initView() {
        // Each edit queries the presenter: an empty box reloads every chat room, and any other
        // text runs a search for that keyword.
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String keyword = etSearch.getText().toString();
                if (keyword.isEmpty()) {
                    presenter.getChatrooms();
                } else {
                    presenter.searchChatroom(keyword);
                }

                String curString = s.toString();
                if (curString.isEmpty()) {
                    ivClear.setVisibility(View.GONE);

                } else {
                    ivClear.setVisibility(View.VISIBLE);

                }

                // Replaces the clear icon's listener on each edit. The new listener empties the
                // box and recomputes the placeholder.
                ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etSearch.setText("");
                        updateNoResults(etSearch.getText().toString());
                    }
                });

                updateNoResults(keyword);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null when the action comes from an IME action button, so only an Enter
                // key event hides the keyboard. Returning false lets the default editor action run
                // as well.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    AndroidUtil.hideKeyboard(ForwardActivity.this, v);
                }
                return false;
            }
        });
    }


    // Shows the "no results" placeholder for the keyword when the list is empty
    final void updateNoResults(String keyword) {
        // adapter is created in onStart, so this must not be called before then. For example, with
        // 0 items and keyword "ann" the placeholder shows txt_no_results formatted with "ann";
        // with 3 items it is hidden. The text is set even when hidden.
        int chatroomCount = adapter.getItemCount();
        tvNoResults.setText(getString(R.string.txt_no_results, keyword));

        rlNoResults.setVisibility(chatroomCount == 0 ? View.VISIBLE : View.GONE);
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(
                RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(),
                RealmHelper.getInstance()
        );
        presenter = new ForwardPresenter(dataManager);
        presenter.attachView(this);
    }

    protected void resolveForwardComments() {
        if (getIntent().hasExtra(EXTRA_FORWARD_COMMENTS)) {
            forwardComments = getIntent().getParcelableArrayListExtra(EXTRA_FORWARD_COMMENTS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvChatrooms.setLayoutManager(layoutManager);
        // A new adapter is built on every start, and the full list is requested again for it.
        adapter = new ForwardAdapter(this);
        rvChatrooms.setAdapter(adapter);

        presenter.getChatrooms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showForwardableObjects(List<RealmObject> forwardableObjects) {
        adapter.setForwardableObjects(forwardableObjects);
        // The whole list is replaced, so every row is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyForwardableObjects() {

    }

    @Override
    public void showLoading() {
        // A single dialog is created on the first call and reused by later calls.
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
        // Does nothing if showLoading has never been called.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by ForwardViewHolder when a Chatroom row is tapped; opens that existing room with the
     * forwarded comments.
     */
    public void onItemClicked(Chatroom chatRoom) {
        ChatRoomNavigator.openChatRoom(this, chatRoom)
                .withForwardComments(forwardComments)
                .withParentClass(MainActivity.class)
                .setAutoSendExtra(false)
                .start();
    }

    /**
     * Called for a User row. It uses startChatWith instead of openChatRoom, with the same forward
     * options.
     */
    public void onItemClicked(User user) {
        ChatRoomNavigator.startChatWith(this, user)
                .withForwardComments(forwardComments)
                .withParentClass(MainActivity.class)
                .setAutoSendExtra(false)
                .start();
    }
}
