/*
 * Connects a search box to SearchContactAdapter's filter, and loads contacts through
 * ContactsPresenter using the ContactsMvpView contract. showContacts stores the contacts and
 * reapplies the current query, so text typed before loading finishes still takes effect. Each text
 * change toggles the clear button and filters again. The filter's completion callback shows or
 * hides the no-results panel. Favorite taps go back to the presenter.
 */
package com.peldavik.qisme.appmaster.ui.searchcontact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.main.contact.ContactsMvpView;
import com.peldavik.qisme.appmaster.ui.main.contact.ContactsPresenter;
import com.peldavik.qisme.appmaster.ui.profile.ProfileActivity;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.qisme.timeline.ui.timelineprofile.TimelineProfileActivity;

import java.util.List;

/**
 * Searches the user's own contacts by name: the contacts tab's list, filtered as the user types.
 * A row opens what the contacts tab opens, and the star adds or removes a favorite.
 */
public class SearchContactActivity extends AppCompatActivity implements ContactsMvpView,
        SearchContactAdapter.SearchContactListener {
    private EditText etSearch;
    private View ivClear;
    private View rlNoResults;
    private TextView tvNoResults;
    private SearchContactAdapter adapter;
    private ContactsPresenter presenter;
    /**
     * Created lazily on the first showLoading call.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        etSearch = findViewById(R.id.etSearch);
        ivClear = findViewById(R.id.ivClear);
        rlNoResults = findViewById(R.id.rlNoResults);
        tvNoResults = findViewById(R.id.tvNoResults);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        // Clearing the text fires afterTextChanged, which hides this button and filters with "".
        // That matches every contact whose full name is non-null.
        ivClear.setOnClickListener(v -> etSearch.setText(null));

        RecyclerView rvContacts = findViewById(R.id.rv_contacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchContactAdapter(this, this);
        rvContacts.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text to clear.
                ivClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                filter();
            }
        });

        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ContactsPresenter(dataManager);
        presenter.attachView(this);
        // Runs after attachView, so results have a view to reach.
        presenter.getContacts();
    }

    /**
     * Filters by the current text, then shows the no-results panel if nothing matched.
     */
    private void filter() {
        // Surrounding spaces are dropped, for example "  ann " becomes "ann"; the adapter's filter
        // then lowercases it.
        String query = etSearch.getText().toString().trim();
        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // then calls this listener with the number of matches.
        adapter.getFilter().filter(query, count -> {
            // The trimmed query is passed as the format argument of txt_no_results.
            tvNoResults.setText(getString(R.string.txt_no_results, query));
            // The panel is visible only when nothing matched; any match hides it.
            rlNoResults.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showContacts(List<User> users) {
        adapter.setUsers(users);
        // Reapplies the current text to the new list. Without this, the full list would stay on
        // screen and nothing would trigger a redraw.
        filter();
    }

    @Override
    public void showEmptyContact() {
    }

    @Override
    public void showLoading() {
        // Created on first use and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
        }
        progressDialog.show();
    }

    @Override
    public void dismissLoading() {
        // The guard covers a dismiss that arrives before any showLoading.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickContact(User user) {
        // The official check comes first, so an official account opens its timeline profile
        // whatever its category. Category 1 opens ProfileActivity, and every other contact opens a
        // chat.
        if (user.isOfficial()) {
            Intent intent = new Intent(this, TimelineProfileActivity.class);
            intent.putExtra("user", new Gson().toJson(user));
            startActivity(intent);
        } else if (user.getContactCategory() == 1) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else {
            // MainActivity is given as the parent class for the chat screen.
            ChatRoomNavigator.startChatWith(this, user).withParentClass(MainActivity.class).start();
        }
    }

    @Override
    public void onClickFavorite(User user) {
        // The star toggles based on the favored flag the row's User had when tapped.
        if (user.isFavored()) {
            presenter.removeFavoriteContact(user.getId());
        } else {
            presenter.addFavoriteContact(user.getId());
        }
    }
}
