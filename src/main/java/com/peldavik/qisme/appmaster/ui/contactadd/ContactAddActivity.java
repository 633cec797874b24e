/*
 * Screen for finding users and adding one as a contact. A ContactAddPresenter runs the requests
 * and reports back through the ContactAddMvpView methods. onCreate binds the views and creates and
 * attaches the presenter before it sets up the suggestion list and the search box and loads the
 * first suggestion page; that order matters because each later step calls the presenter. Text in
 * etSearch is debounced and sent as an all-field search whose results replace the list. Scrolling
 * appends suggestion pages only while the box is empty. Picking a user opens a detail panel whose
 * add button adds the user stored in idContact. onDestroy stops the search stream and detaches the
 * presenter.
 */
package com.peldavik.qisme.appmaster.ui.contactadd;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.pojo.Users;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.util.EndlessRecyclerViewScrollListener;
import com.peldavik.qisme.appmaster.util.RxUtil;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ContactAddActivity extends AppCompatActivity implements ContactAddMvpView, ContactAddAdapter.ContactSearchListener {

    @BindView(R.id.layout_country_code) LinearLayout layoutCountryCode;
    @BindView(R.id.tv_country_code) TextView tvCountryCode;
    @BindView(R.id.et_contact_input) EditText etContactInput;
    @BindView(R.id.iv_search) ImageView ivSearch;
    @BindView(R.id.layout_not_found) LinearLayout layoutNotFound;
    @BindView(R.id.layout_contact) LinearLayout layoutContact;
    @BindView(R.id.iv_photo) ImageView ivPhoto;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.rvContactSuggestion) RecyclerView rvContactSuggestion;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.layout_no_list_suggestion) LinearLayout layoutNoContactList;
    @BindView(R.id.tv_message) TextView tvMessage;
    @BindView(R.id.etSearch) EditText etSearch;

    private ContactAddAdapter adapter;
    private ProgressDialog progressDialog;
    private ContactAddPresenter presenter;
    private EndlessRecyclerViewScrollListener scrollListener;
    private Subscription searchSubscription;

    /**
     * Holds the id of the user last shown in the detail panel and is set by showContact.
     * onAddClick sends it as it is, so before any user has been shown the value sent is 0.
     */
    private long idContact = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add);

        ButterKnife.bind(this);

        initPresenter();
        initSuggestion();
        initView();
        initData();
    }

    private void initView() {
        // Each text change restarts a one-second timer on the main thread, so typing "ann" quickly
        // leads to a single search for "ann" once typing pauses. RxTextView.textChanges also emits
        // the current text on subscribe, so an all-field search for "" follows one second after
        // the screen opens.
        searchSubscription = RxTextView
            .textChanges(etSearch)
            .debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .map(CharSequence::toString)
            .subscribe(text -> {
                presenter.getContactAllField(text);
            }, throwable -> {
            });
    }

    /**
     * Builds its own DataManager from the app singletons and attaches the presenter here, before
     * initSuggestion and initData call it.
     */
    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
            PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ContactAddPresenter(dataManager);
        presenter.attachView(this);
    }

    private void initSuggestion() {
        adapter = new ContactAddAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvContactSuggestion.setLayoutManager(layoutManager);
        rvContactSuggestion.setAdapter(adapter);
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The listener's page is shifted up by one before it is sent: page 1 from the
                // listener requests suggestion page 2, because initData already loads page 1.
                // While etSearch holds text the list shows search results, so no suggestion pages
                // are appended.
                int currentPage = page + 1;
                if (etSearch.getText().length() == 0) {
                    presenter.getContactSuggestion(currentPage);
                }
            }
        };
        rvContactSuggestion.addOnScrollListener(scrollListener);
    }

    private void initData() {
        presenter.getContactSuggestion(1);
    }

    @Override
    protected void onDestroy() {
        // The debounced search is stopped before the presenter is detached, so a pending debounce
        // cannot call a detached presenter.
        RxUtil.unsubscribe(searchSubscription);
        presenter.detachView();
        super.onDestroy();
    }

    @OnClick(R.id.ivBack)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.btn_add)
    public void onAddClick() {
        presenter.addContact(idContact);
    }

    @Override
    public void startMainActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and reused after that.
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
    public void showContact(User user) {
        // Stores the user's id for the add button, loads the avatar with a person placeholder, and
        // hides the list and both empty-state layouts so only the detail panel shows.
        idContact = user.getId();
        RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.ic_person_white_24dp)
            .dontAnimate()
            .centerCrop();
        Nirmana.getInstance()
            .get()
            .setDefaultRequestOptions(options)
            .load(user.getAvatarUrl())
            .into(ivPhoto);
        tvName.setText(user.getFullname());
        layoutNotFound.setVisibility(View.GONE);
        layoutContact.setVisibility(View.VISIBLE);
        rvContactSuggestion.setVisibility(View.GONE);
        layoutNoContactList.setVisibility(View.GONE);
    }

    @Override
    public void showContactNotFound() {

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showContactSuggestion(Users users) {
        // Handles each page case as follows. An empty first page leaves the adapter unchanged, and
        // a non-empty first page is added whole. A later page adds only users who are not already
        // contacts: a page of three users with one contact adds two. An empty later page adds
        // nothing. In every case the placeholder is hidden and the list is made visible.
        if (users.getMeta().getPage() == 1 && users.getUsers().isEmpty()) {
        } else if (users.getMeta().getPage() == 1 && !users.getUsers().isEmpty()) {
            adapter.addAll(users.getUsers());
            adapter.notifyDataSetChanged();
        } else if (users.getMeta().getPage() > 1 && !users.getUsers().isEmpty()) {
            for (User user : users.getUsers()) {
                if (!user.isContact()) {
                    adapter.add(user);
                }
                adapter.notifyDataSetChanged();
            }
        }
        hideTextPlaceHolder();
    }

    @Override
    public void showAddSuggestion(User user) {
        // Removes the given user from the list and switches from the detail panel back to the
        // list.
        adapter.remove(user);
        adapter.notifyDataSetChanged();
        rvContactSuggestion.setVisibility(View.VISIBLE);
        layoutContact.setVisibility(View.GONE);
    }

    @Override
    public void showContactAllField(Users users) {
        // Search results replace the list instead of adding to it, because the adapter is cleared
        // first. Zero results show the not-found message in place of the list.
        if (adapter.getItemCount() > 0) {
            adapter.clear();
        }
        if (users.getUsers().size() == 0) {
            setTextPlaceholder(getString(R.string.search_contact_not_found));
        } else {
            hideTextPlaceHolder();
            adapter.addAll(users.getUsers());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSearchLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemAddClicked(User user) {
        showContact(user);
    }

    private void hideTextPlaceHolder(){
        layoutNoContactList.setVisibility(View.GONE);
        rvContactSuggestion.setVisibility(View.VISIBLE);
    }

    private void setTextPlaceholder(String textSearch) {
        tvMessage.setText(textSearch);
        layoutNoContactList.setVisibility(View.VISIBLE);
        rvContactSuggestion.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_close)
    public void onDialogClose() {
        rvContactSuggestion.setVisibility(View.VISIBLE);
        layoutContact.setVisibility(View.GONE);
    }
}
