/*
 * Shows the user's contacts in a RecyclerView and decides what tapping a row, an avatar or a star
 * does. onCreateView inflates the layout, binds views, and creates and attaches a presenter.
 * onActivityCreated installs the adapter, and onResume asks the presenter for contacts. The
 * presenter answers through showContacts, showLoading, dismissLoading and showToast. onDestroyView
 * unbinds, closes any progress dialog and detaches the presenter. Tapping a row opens an official
 * account's timeline profile, the own profile for category 1, or otherwise a chat.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.profile.ProfileActivity;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.qisme.timeline.ui.timelineprofile.TimelineProfileActivity;
import com.peldavik.tracker.Tracker;

import java.util.List;

import timber.log.Timber;

public class ContactsFragment extends Fragment implements ContactsMvpView, ContactAdapter.ContactAdapterListener {
    private ContactsPresenter presenter;
    private ContactAdapter adapter;

    @BindString(R.string.transition_photo_contact)
    String strTransitionPhotoContact;
    @BindView(R.id.rv_contacts)
    RecyclerView rvContacts;

    private ProgressDialog progressDialog;
    /**
     * Allows at most one chat launch from a row tap between resumes, so quick repeated taps don't
     * open several chats. onResume sets it back to true.
     */
    private boolean firstClick = true;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.d("onCreateView...");
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        unbinder = ButterKnife.bind(this, view);
        initPresenter();
        return view;
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ContactsPresenter(dataManager);
        // The presenter is attached here and detached in onDestroyView. Its callbacks are valid
        // only while the views are bound.
        presenter.attachView(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, and onResume, which requests contacts, always comes after
        // onActivityCreated. So the adapter exists before showContacts can be called.
        initAdapter();
        Timber.d("onActivityCreated...");
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvContacts.setLayoutManager(manager);
        adapter = new ContactAdapter(this);
        rvContacts.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart...");
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume...");
        // allow opening a chat again after returning to this screen
        firstClick = true;
        // Reloads contacts every time the fragment becomes visible again, for example after
        // returning from a chat.
        presenter.getContacts();
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause...");
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop...");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Closes any open progress dialog while the fragment's view is torn down, so it does not
        // outlive the screen.
        dismissLoading();
        presenter.detachView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.d("onDetach...");
    }

    private void trackFirstTime() {
        // Records the event only once, because the stored flag is cleared right after the first
        // track.
        if (PreferencesHelper.getInstance().isFirstTimeClickContact()) {
            Tracker.track("click-contact-first-time");
            PreferencesHelper.getInstance().setFirstTimeClickContact(false);
        }
    }

    @Override
    public void onFavoriteButtonClicked(User user) {
        // Acts as a toggle on the user's current state. A favored user is removed from favorites
        // by id, and any other user is added.
        if (user.isFavored()) {
            presenter.removeFavoriteContact(user.getId());
        } else {
            presenter.addFavoriteContact(user.getId());
        }
    }

    @Override
    public void showContacts(List<User> users) {
        adapter.setUsers(users);
        // Redraws the whole list, because setUsers replaces the adapter's data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyContact() {
    }

    @Override
    public void showLoading() {
        // One ProgressDialog is created on first use and then shown again on later calls instead
        // of being rebuilt.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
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
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    //ContactAdapter Listener Method
    @Override
    public void onPhotoClicked(User user, View view) {
        // The own profile (1) opens the profile dialog; official accounts (3) open none.
        if (user.getContactCategory() == 1) {
            ProfileDialog.newInstance(user).show(getFragmentManager(), "profile_dialog");
            return;
        }
        if (user.getContactCategory() == 3) {
            return;
        }
        ContactDialog.newInstance(user).show(getFragmentManager(), "contact_dialog");
    }

    @Override
    public void onItemClicked(User user) {
        // The official check comes before the category check, so a user with isOfficial true opens
        // the timeline profile whatever its category.
        if (user.isOfficial()) {
            trackFirstTime();
            Intent intent = new Intent(getActivity(), TimelineProfileActivity.class);
            intent.putExtra("user", new Gson().toJson(user));
            startActivity(intent);
            return;
        }
        if (user.getContactCategory() == 1) {
            Tracker.track("click-own-profile");
            startActivity(new Intent(getContext(), ProfileActivity.class));
            return;
        }

        // Runs before the firstClick guard, so taps that don't open a chat still reach it. It
        // records only once anyway.
        trackFirstTime();

        if(firstClick) {
            ChatRoomNavigator.startChatWith(getActivity(), user)
                    .withParentClass(MainActivity.class)
                    .start();
            firstClick = false;
        }
    }
}
