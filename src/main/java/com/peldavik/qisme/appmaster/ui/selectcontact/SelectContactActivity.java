/*
 * Screen for picking a contact. Each time it starts, it loads contacts through the presenter and
 * shows them in a list that filters as the user types. Tapping a row opens a chat. Shortly after
 * typing pauses, the no-results panel is updated from the filtered count. A header entry starts
 * group creation and clears the presenter's stored group draft; the back icon closes the screen
 * and the clear icon empties the search field.
 */
package com.peldavik.qisme.appmaster.ui.selectcontact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.creategroupparticipants.CreateGroupAddParticipantsActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;

import java.util.List;

public class SelectContactActivity extends AppCompatActivity implements SelectContactMvpView {

    @BindView(R.id.tvNoResults)
    TextView tvNoResults;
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

    /**
     * Package-private and shared with the text watcher and updateNoResults, which read its filter
     * and item count.
     */
    SelectContactAdapter adapter;
    private SelectContactPresenter presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        ButterKnife.bind(this);

        initProgress();
        // The presenter is attached here, before onStart calls getContacts, which checks for an
        // attached view.
        initPresenter();

        initView();
    }

    private void initView(){
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvContacts.setLayoutManager(manager);
        adapter = new SelectContactAdapter(this);
        rvContacts.setAdapter(adapter);


        etSearch.addTextChangedListener(new TextWatcher() {

            // Bound to the main looper so the delayed check runs on the UI thread, where the panel
            // views may be changed.
            Handler handler = new Handler(Looper.getMainLooper());
            // Keeps the last scheduled check so the next edit can cancel it.
            Runnable workRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String finalQuery = etSearch.getText().toString().toLowerCase().trim();
                adapter.getFilter().filter(finalQuery);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                adapter.getFilter().filter(s);
                // The no-results text is updated at once; whether the panel shows is decided later
                // in updateNoResults.
                tvNoResults.setText(getString(R.string.txt_no_results, s));

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending check and schedules a new one 50 ms later, so only
                // the last edit in a burst updates the no-results panel, once its filter has
                // published.
                handler.removeCallbacks(workRunnable);
                workRunnable = () -> adapter.getFilter().filter(s, count -> updateNoResults(s.toString()));
                handler.postDelayed(workRunnable, 50);
                // The clear icon shows only while the field has text; INVISIBLE keeps its space in
                // the layout.
                ivClear.setVisibility(s.toString().equals("") ? View.INVISIBLE : View.VISIBLE);
            }
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // event is null for editor actions sent without a key event, so only an Enter key
            // event hides the keyboard.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                AndroidUtil.hideKeyboard(this, v);
            }

            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
    }

    /**
     * Uses the item count the adapter holds once the filter has published, and shows the panel
     * only for zero.
     */
    final void updateNoResults(String query) {
        int itemCounts = adapter.getItemCount();
        tvNoResults.setText(getString(R.string.txt_no_results, query));
        // For example, a query that matches no full name leaves a count of 0 and the panel shows;
        // a single match hides it.
        rlNoResults.setVisibility(itemCounts == 0 ? View.VISIBLE : View.GONE);
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new SelectContactPresenter(dataManager);
        presenter.attachView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the list is reloaded
        // each time.
        presenter.getContacts();
    }

    @OnClick(R.id.layout_new_group)
    public void createNewGroup() {
        startActivity(new Intent(this, CreateGroupAddParticipantsActivity.class));
        // Runs right after startActivity returns and clears the stored temporary group name and
        // avatar.
        presenter.reset();
    }

    @Override
    public void showContacts(List<User> contacts) {
        adapter.setUsers(contacts);
        // setUsers replaces both lists without notifying, so this call redraws the list; the
        // previous filter stays cleared until the text changes again.
        adapter.notifyDataSetChanged();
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
    public void showToast(String text) {
        AndroidUtil.toast(this, text);
    }

    @Override
    public void showEmptyContact() {

    }

    public void onItemClicked(User user) {
        // Opens a chat with the tapped user and sets MainActivity as the parent screen for that
        // chat.
        ChatRoomNavigator.startChatWith(this, user)
                .withParentClass(MainActivity.class)
                .start();
    }

    @OnClick(R.id.ivBack)
    public void setBack(){
        finish();
    }

    @OnClick(R.id.ivClear)
    public void setClear(){
        etSearch.setText(null);
        etSearch.setText(null);
    }

}
