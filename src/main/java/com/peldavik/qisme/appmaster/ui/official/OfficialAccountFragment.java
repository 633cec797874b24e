/*
 * Lists the official accounts that RealmHelper returns, reusing ContactAdapter and the
 * fragment_contacts layout. onCreateView builds the list and its adapter, and onResume fills it,
 * so onCreateView must run first. Because filling happens in onResume, the list is read again each
 * time the fragment returns to the foreground. Photo and favorite taps are accepted but do
 * nothing.
 */
package com.peldavik.qisme.appmaster.ui.official;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.main.contact.ContactAdapter;
import com.peldavik.qisme.timeline.ui.timelineprofile.TimelineProfileActivity;

import java.util.List;

/**
 * Official Account tab: the stored official accounts, in contact rows; a tap opens the account's
 * timeline profile, as the contact list does.
 */
public class OfficialAccountFragment extends Fragment implements ContactAdapter.ContactAdapterListener {

    /**
     * Created in onCreateView and refilled on every onResume.
     */
    private ContactAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root view is cast straight to RecyclerView, so fragment_contacts must have
        // a RecyclerView as its root or this line throws ClassCastException.
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_contacts, container, false);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactAdapter(this);
        view.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<User> users = RealmHelper.getInstance().getAllOfficialContacts();
        for (User user : users) {
            // Every returned user is given contact category 3 before display, so all rows in this
            // tab carry the same category value.
            user.setContactCategory(3);
        }
        // Only the first row is flagged as first in its category. The guard keeps an empty result
        // from reaching get(0), which would throw IndexOutOfBoundsException.
        if (!users.isEmpty()) {
            users.get(0).setFirstInCategory(true);
        }
        adapter.setUsers(users);
        // setUsers alone does not redraw; this call makes the list rebind.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(User user) {
        Intent intent = new Intent(getActivity(), TimelineProfileActivity.class);
        // The whole User goes across as a Gson JSON string under the "user" key, so the receiving
        // activity must parse the same shape.
        intent.putExtra("user", new Gson().toJson(user));
        startActivity(intent);
    }

    @Override
    public void onPhotoClicked(User user, View view) {
    }

    @Override
    public void onFavoriteButtonClicked(User user) {
    }
}
