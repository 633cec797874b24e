/*
 * Backs a RecyclerView list of contact search results. It keeps the user list, inflates one
 * item_contact_search row per entry and binds it through ContactAddViewHolder, handing each row
 * the shared ContactSearchListener so taps reach the caller. Mutators edit the list in place, and
 * every insertion through add or addAll drops the signed-in user.
 */
package com.peldavik.qisme.appmaster.ui.contactadd;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactAddAdapter extends RecyclerView.Adapter<ContactAddViewHolder> {

    private List<User> userList;
    private ContactSearchListener listener;

    public ContactAddAdapter(ContactSearchListener listener) {
        this.listener = listener;
        this.userList = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, not a copy, so later edits through this adapter also change the
     * caller's list.
     */
    public ContactAddAdapter(List<User> userList, ContactSearchListener listener) {
        this.listener = listener;
        this.userList = userList;
    }

    public void setUsers(List<User> users) {
        userList = users;
    }

    @Override
    public ContactAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_search,
                parent, false);
        return new ContactAddViewHolder(listener, itemView);
    }

    @Override
    public void onBindViewHolder(ContactAddViewHolder holder, int position) {
        holder.bind(userList.get(position));
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public User get(int index) {
        return userList.get(index);
    }

    /**
     * For the signed-in user this returns false without touching the list; otherwise it returns
     * the list's own add result.
     */
    public boolean add(User user) {
        // skip the signed-in user
        if (!PreferencesHelper.getInstance().isMe(user)) {
            return userList.add(user);
        }
        return false;
    }

    public int indexOf(User user) {
        return userList.indexOf(user);
    }

    public void updateItemAt(int index, User user) {
        userList.set(index, user);
    }

    /**
     * Replaces the whole content: the list is cleared first, then each user goes through add, so
     * input [me, a, b] leaves the list as [a, b].
     */
    public void addAll(List<User> users) {
        userList.clear();
        for (User user : users) {
            this.add(user);
        }
    }

    public void addAll(User[] users) {
        this.addAll(Arrays.asList(users));
    }

    public boolean remove(User user) {
        return userList.remove(user);
    }

    /**
     * Removes by position and returns the removed user; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public User removeItemAt(int index) {
        return userList.remove(index);
    }

    public void clear() {
        userList.clear();
    }

    public interface ContactSearchListener {
        void onItemAddClicked(User user);
    }
}
