/*
 * Shows a search screen over the user's chat rooms and the messages in them. On creation it
 * attaches a presenter, sets up the list and the search field, and loads the room list
 * synchronously into the adapter. Each edit filters rooms by name through the adapter's filter.
 * Once that filter publishes, the presenter searches messages and appends the results below the
 * matching rooms. Tapping a row opens its room, scrolled to the comment for a message row, and
 * closes this screen.
 */
package com.peldavik.qisme.appmaster.ui.searchchat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;

import java.util.ArrayList;
import java.util.List;

public class SearchChatActivity extends AppCompatActivity implements SearchChatMvpView,
        SearchChatAdapter.SearchChatsListener {
    SearchChatAdapter adapter;
    SearchChatPresenter presenter;
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    @BindView(R.id.rlSearchChat) RelativeLayout rlSearchChat;
    @BindView(R.id.rvChats) RecyclerView rvChats;
    @BindView(R.id.etSearch) EditText etSearch;
    @BindView(R.id.ivClear) ImageView ivClear;
    @BindView(R.id.ivBack) ImageView ivBack;
    @BindView(R.id.rlNoResults) RelativeLayout rlNoResults;
    @BindView(R.id.tvNoResults) TextView tvNoResults;

    /**
     * Rooms loaded in initData. The same list object is passed through the presenter to the
     * adapter, which shows it directly.
     */
    private List<Chatroom> chatroomList = new ArrayList<>();


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_chat);
        unbinder = ButterKnife.bind(this);

        // Order matters: the presenter and the adapter must both exist before initData hands the
        // loaded rooms to the adapter through the presenter.
        initPresenter();
        initView();
        initProgress();
        initData();
    }

    private void initData() {
        // Blocks until the data store has emitted the room list, so the adapter is filled before
        // onCreate returns.
        chatroomList = presenter.getChatroomListTmp();
        presenter.getChats(chatroomList);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvChats.setLayoutManager(layoutManager);
        adapter = new SearchChatAdapter(this, this);
        rvChats.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The clear icon is visible only while the field holds text. The query is trimmed
            // before filtering and message search, so "  ab " is handled as "ab". Messages are
            // searched once the room filter has published, so their rows follow the rooms.
            @Override public void afterTextChanged(Editable e) {
                ivClear.setVisibility(TextUtils.isEmpty(e) ? View.GONE : View.VISIBLE);
                String query = e.toString().trim();
                adapter.getFilter().filter(query, count -> {
                    if (presenter.isViewAttached()) presenter.searchMessage(query);
                });
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only an Enter key event hides the keyboard. Actions delivered without a KeyEvent, as
            // IME actions may be, leave it open.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                AndroidUtil.hideKeyboard(this, v);
            }
            // Returning false lets the field's default editor-action handling still run.
            return false;
        });
    }

    /**
     * Shows the no-results panel only when the adapter holds no rows at all, counting both rooms
     * and messages. For the query "ab" the text is txt_no_results formatted with "ab".
     */
    final void updateNoResults(String query) {
        int itemCount = adapter.getItemCount();
        tvNoResults.setText(getString(R.string.txt_no_results, query));
        rlNoResults.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
    }

    private void initPresenter() {
        // Builds the data manager from the shared service, preference and database singletons.
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
            PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new SearchChatPresenter(dataManager);
        presenter.attachView(this);
    }

    @Override protected void onDestroy() {
        // A filter that publishes after this no longer searches messages.
        presenter.detachView();
        // Clears the bound view fields. A second unbind would throw, so it runs only here, after
        // the presenter is detached.
        unbinder.unbind();
        super.onDestroy();
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    @Override public void showChats(List<Chatroom> chatroomList) {
        // Makes the given list both the source and the shown list. A full refresh follows because
        // setChatrooms does not notify by itself.
        adapter.setChatrooms(chatroomList);
        adapter.notifyDataSetChanged();
    }

    @Override public void showEmptyChat() {
    }

    @Override public void showLoading() {
        progressDialog.show();
    }

    @Override public void dismissLoading() {
        progressDialog.dismiss();
    }

    @Override public void showComments(List<Chatroom> commentList) {
        // Appends message rows after whatever the last filter published. It then refreshes the
        // panel with the trimmed query, the same text the filter and the search used.
        adapter.addAsMessages(commentList);
        adapter.notifyDataSetChanged();
        updateNoResults(etSearch.getText().toString().trim());
    }

    @Override public void showToast(String message) {

    }

    @Override public void onClickChatroom(Chatroom chatroom) {
        // A message row opens the room of its comment and scrolls to that comment. A room row
        // opens the room itself.
        if (chatroom.isMessage()) {
            ChatRoomNavigator.openChatRoom(this, chatroom.getPeldavikComment()).withScrollToComment(chatroom.getPeldavikComment()).start();
        } else {
            ChatRoomNavigator.openChatRoom(this, chatroom).start();
        }
        // Finishing after navigation removes this search screen, so going back from the room does
        // not return here.
        finish();
    }

    @OnClick(R.id.ivBack)
    public void setBack() {
        finish();
    }

    @OnClick(R.id.ivClear)
    public void setClear() {
        // Clearing the text fires the watcher, which hides the clear icon and re-runs the filter
        // with an empty query.
        etSearch.setText(null);
        etSearch.setText(null);
    }

}
