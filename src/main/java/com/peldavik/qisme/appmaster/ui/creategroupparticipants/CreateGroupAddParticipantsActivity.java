/*
 * Shows the contacts that can join a new group, lets the user tag participants and filter the list
 * with a search box, and passes the tagged users to the subjects screen. onCreate binds the views,
 * builds the presenter around a DataManager, sets up both lists and then asks the presenter for
 * contacts. The presenter answers through the view methods that fill the two adapters. Row taps go
 * to the presenter, which changes its lists and pushes both back. When the subjects screen returns
 * OK, its tagged users and its temporary group name and avatar URL are handed to the presenter,
 * which restores the selection.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

import android.app.ProgressDialog;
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
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.groupaddsubjects.CreateGroupAddSubjectsActivity;
import com.peldavik.qisme.appmaster.util.AndroidUtil;

import java.util.List;

public class CreateGroupAddParticipantsActivity extends AppCompatActivity implements CreateGroupAddParticipantsMvpView {

    @BindView(R.id.rv_tagged_contacts)
    RecyclerView rvTaggedContacts;
    @BindView(R.id.rv_contacts)
    RecyclerView rvContacts;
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
     * Holds the full contact list; the search box filters it, and its item count decides whether
     * the no-results banner shows.
     */
    NormalContactAdapter normalContactAdapter;
    private CreateGroupAddParticipantsPresenter presenter;
    /**
     * Marks requests to the subjects screen so that onActivityResult restores the selection only
     * from that screen.
     */
    private static final int SUBJECT_GROUP_REQUEST_CODE = 1212;
    /**
     * Created on the first showLoading and reused after that; it stays null if loading was never
     * shown.
     */
    private ProgressDialog progressDialog;
    private TaggedContactAdapter taggedContactAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // Binding must come before the init methods, which use the bound RecyclerViews and search
        // box.
        ButterKnife.bind(this);

        initPresenter();
        initRvTaggedContacts();
        initRvContacts();
        // Runs last because the presenter pushes contacts straight into both adapters created
        // above.
        presenter.getContacts();
    }

    private void initPresenter() {
        // Each screen builds its own DataManager from the shared singleton helpers for the remote
        // service, preferences and Realm.
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new CreateGroupAddParticipantsPresenter(dataManager);
        presenter.attachView(this);
    }

    private void initRvTaggedContacts() {
        // Tags run sideways in a strip, and the presenter appends new tags, so the newest one sits
        // at the end.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvTaggedContacts.setLayoutManager(linearLayoutManager);
        taggedContactAdapter = new TaggedContactAdapter(this);
        rvTaggedContacts.setAdapter(taggedContactAdapter);
    }

    private void initRvContacts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvContacts.setLayoutManager(linearLayoutManager);
        normalContactAdapter = new NormalContactAdapter(this);
        rvContacts.setAdapter(normalContactAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the contacts on every keystroke, then refreshes the no-results banner
                // from the filtered count.
                String key = s.toString();
                normalContactAdapter.getFilter().filter(key, filtered -> updateNoResults(key));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            // Only an Enter key event hides the keyboard; editor actions that arrive with a null
            // event leave it up.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                AndroidUtil.hideKeyboard(CreateGroupAddParticipantsActivity.this, view);
            }

            // Returning false lets the EditText still run its default handling of the action.
            return false;
        });

    }

    /**
     * Shows the banner with the search text only when the filtered list is empty; for example,
     * typing "zz" with no matches sets the banner text and makes it visible.
     */
    final void updateNoResults(String key) {
        int itemCount = normalContactAdapter.getItemCount();
        tvNoResults.setText(getString(R.string.txt_no_results, key));
        rlNoResults.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the presenter and closes any open loading dialog as the activity goes
        // away.
        presenter.detachView();
        dismissLoading();
    }

    @Override
    public void showContacts(List<User> users) {
        // Replaces the adapter data and redraws every row, so check marks follow each toggle.
        normalContactAdapter.setUsers(users);
        normalContactAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTaggedContacts(List<User> users) {
        taggedContactAdapter.setUsers(users);
        taggedContactAdapter.notifyDataSetChanged();
        // Scrolls to the last tag so the one just appended by the presenter is in view.
        rvTaggedContacts.scrollToPosition(users.size() - 1);
    }

    /**
     * Called by NormalContactViewHolder on a row tap; the presenter toggles that user's tag.
     */
    public void onNormalContactClicked(User user) {
        presenter.tagContact(user);
    }

    /**
     * Called by TaggedContactViewHolder; tapping an entry in the strip untags the user.
     */
    public void onTaggedContactClicked(User user) {
        presenter.removeTaggedContact(user);
    }

    @OnClick({R.id.fab_next})
    public void goToAddSubjects() {
        presenter.submitTaggedContacts();
    }

    @Override
    public void showEmptyContact() {

    }

    @Override
    public void goToAddSubjects(List<User> users, int contactCount) {
        // The tagged users travel as a Gson JSON array under tagged_users_json, the same key read
        // back in onActivityResult, and contact_size carries the full contact count.
        Intent intent = new Intent(this, CreateGroupAddSubjectsActivity.class);
        intent.putExtra("tagged_users_json", new Gson().toJson(users));
        intent.putExtra("contact_size", contactCount);
        startActivityForResult(intent, SUBJECT_GROUP_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result restores state; a cancelled subjects screen leaves the current tags as
        // they are.
        if (resultCode == RESULT_OK) {
            if (requestCode == SUBJECT_GROUP_REQUEST_CODE) {
                String usersJson = data.getStringExtra("tagged_users_json");
                // Rebuilds both lists from the returned JSON; then the temporary name and avatar
                // URL are stored in preferences.
                presenter.setTaggedList(usersJson);
                presenter.setTempGroupName(data.getStringExtra("group_name_temp"));
                presenter.setTempGroupAvatarUrl(data.getStringExtra("group_avatar_url_temp"));
            }
        }
    }

    @Override
    public void showLoading() {
        // Reuses the one dialog, so repeated calls don't stack new dialogs.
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

    @OnClick(R.id.ivBack)
    public void setBack() {
        finish();
    }

    @OnClick(R.id.ivClear)
    public void setClear() {
        // Clearing the text fires onTextChanged with an empty key, which refilters the list and
        // updates the banner.
        etSearch.setText(null);
        etSearch.setText(null);
    }
}
