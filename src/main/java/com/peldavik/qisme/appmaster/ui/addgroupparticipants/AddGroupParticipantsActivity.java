/*
 * Lets the user pick contacts to add to an existing chat room, then submits them. The room arrives
 * as Gson JSON in the intent and is handed to AddGroupParticipantsPresenter. The presenter sends
 * two lists back through the MvpView methods: all candidate contacts for the vertical list, and
 * the chosen ones for the horizontal strip. Row taps from both view holders come back here and are
 * passed to the presenter, and the search box filters the vertical list. On success the updated
 * room goes back to the caller as the activity result.
 */
package com.peldavik.qisme.appmaster.ui.addgroupparticipants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.util.AndroidUtil;

import java.util.List;

public class AddGroupParticipantsActivity extends AppCompatActivity implements AddGroupParticipantsMvpView {
    /**
     * One key serves the intent extra, the saved state and the returned result, so all three stay
     * readable by resolveChatRoom and by the caller.
     */
    protected static final String CHAT_ROOM_DATA = "chat_room_data";
    protected Chatroom chatroom;
    @BindView(R.id.rv_tagged_contacts)
    RecyclerView rvTaggedContacts;
    private TaggedContactAdapter taggedContactAdapter;
    @BindView(R.id.rv_contacts)
    RecyclerView rvContacts;
    NormalContactAdapter normalContactAdapter;
    private AddGroupParticipantsPresenter presenter;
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
    private ProgressDialog progressDialog;

    /**
     * Serializes the whole room to JSON so it travels as one string extra, which resolveChatRoom
     * parses back with the same key.
     */
    public static Intent generateIntent(Context context, Chatroom chatRoom) {
        Intent intent = new Intent(context, AddGroupParticipantsActivity.class);
        intent.putExtra(CHAT_ROOM_DATA, new Gson().toJson(chatRoom));
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_participants);
        ButterKnife.bind(this);

        // The room must be resolved before initPresenter, because the presenter keeps the room it
        // is given at construction.
        resolveChatRoom(savedInstanceState);
        initPresenter();
        initProgress();
        initRvTaggedContacts();
        initRvContacts();

        // Both adapters must exist by now, because getContacts synchronously calls showContacts
        // and showTaggedContacts.
        presenter.getContacts();

        // The watcher is attached after the first load, so that load does not run through the
        // search logic.
        initView();
    }

    private void initView() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty keyword reloads the whole list through the presenter instead of
                // filtering. Any other keyword filters the adapter's current list. The panel is
                // judged once the filter has published or the list is reloaded.
                final String keyword = charSequence.toString();
                if (!keyword.isEmpty()) {
                    ivClear.setVisibility(View.VISIBLE);
                    normalContactAdapter.getFilter().filter(charSequence, count -> updateNoResults(keyword));
                } else {
                    ivClear.setVisibility(View.GONE);
                    presenter.getContacts();
                    updateNoResults(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Hides the keyboard only when a key event is present and it is Enter; a null event skips
        // this. Returning false leaves the action unconsumed, so the default editor handling still
        // runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    AndroidUtil.hideKeyboard(AddGroupParticipantsActivity.this, v);
                }
            }
            return false;
        });
    }

    /**
     * Shows the no-results panel, with the keyword put into its message, when the contact adapter
     * has no rows. For example, a keyword that matches nobody leaves 0 items and makes the panel
     * visible; any row hides it.
     */
    final void updateNoResults(String keyword) {
        final int itemCount = normalContactAdapter.getItemCount();
        tvNoResults.setText(getString(R.string.txt_no_results, keyword));
        rlNoResults.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Prefers the intent extra and reads saved state only when the extra gives no room. With
     * neither, the activity finishes.
     */
    private void resolveChatRoom(Bundle savedInstanceState) {
        Gson gson = new Gson();
        chatroom = gson.fromJson(getIntent().getStringExtra(CHAT_ROOM_DATA), Chatroom.class);
        if (chatroom == null && savedInstanceState != null) {
            chatroom = gson.fromJson(savedInstanceState.getString(CHAT_ROOM_DATA), Chatroom.class);
        }
        if (chatroom == null) {
            finish();
        }
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(), RealmHelper.getInstance());
        // The presenter holds the same room object. attachView lets it call back into this
        // activity until onDestroy detaches it.
        presenter = new AddGroupParticipantsPresenter(dataManager, chatroom);
        presenter.attachView(this);
    }

    private void initRvTaggedContacts() {
        // Horizontal strip showing the chosen contacts in the order they were tagged.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvTaggedContacts.setLayoutManager(layoutManager);
        taggedContactAdapter = new TaggedContactAdapter(this);
        rvTaggedContacts.setAdapter(taggedContactAdapter);
    }

    private void initRvContacts() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvContacts.setLayoutManager(layoutManager);
        normalContactAdapter = new NormalContactAdapter(this);
        rvContacts.setAdapter(normalContactAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Clearing the search first means that if a keyword was typed, the watcher's empty branch
     * reloads the full list before the tap reaches the presenter as a tag toggle.
     */
    public void onNormalContactClicked(User user) {
        etSearch.setText("");
        presenter.tagContact(user);
    }

    /**
     * A tap in the strip can only untag; it never adds a contact.
     */
    public void onTaggedContactClicked(User user) {
        etSearch.setText("");
        presenter.removeTaggedContact(user);
    }

    @OnClick(R.id.fab_next)
    public void addContacts() {
        // The presenter decides what happens: a toast when nothing is tagged, otherwise the
        // request to the server.
        presenter.submitTaggedContacts();
    }

    @Override
    public void showContacts(List<User> allContacts) {
        normalContactAdapter.setUsers(allContacts);
        normalContactAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyContact() {

    }

    @Override
    public void showTaggedContacts(List<User> users) {
        taggedContactAdapter.setUsers(users);
        taggedContactAdapter.notifyDataSetChanged();
        // Scrolls to the last entry, the most recently tagged contact, because the presenter
        // appends new tags. With three tagged, that is position 2.
        rvTaggedContacts.scrollToPosition(users.size() - 1);
    }

    @Override
    public void onParticipantsAdded(Chatroom chatRoom) {
        // Returns the updated room to the caller under the same key with RESULT_OK.
        Intent data = new Intent();
        data.putExtra(CHAT_ROOM_DATA, new Gson().toJson(chatRoom));
        setResult(Activity.RESULT_OK, data);
        finish();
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
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the room so that resolveChatRoom can restore it if the intent does not provide
        // one.
        outState.putString(CHAT_ROOM_DATA, new Gson().toJson(chatroom));
    }

    @OnClick(R.id.ivBack)
    public void setBack() {
        finish();
    }

    @OnClick(R.id.ivClear)
    public void setClear() {
        // Emptying the field fires the watcher's empty branch, which hides the clear icon and
        // reloads the full contact list.
        etSearch.setText(null);
        etSearch.setText(null);
    }
}
