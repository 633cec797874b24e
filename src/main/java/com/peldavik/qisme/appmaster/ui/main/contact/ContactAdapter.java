/*
 * Adapter for the contact list. Each row is inflated from the contact layout, and its holder
 * reports taps on the row, photo or favorite button to one shared listener.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows in the order the presenter arranged them; each row reports its clicks to the
 * listener.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private final ContactAdapterListener listener;
    private List<User> users = new ArrayList<>();

    public ContactAdapter(ContactAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself and does not notify; the caller refreshes the adapter after
     * setting it.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(listener, view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Implemented by the screen. Each holder calls it with the user of its row.
     */
    public interface ContactAdapterListener {
        void onItemClicked(User user);

        /**
         * Also passes the tapped view, alongside the user.
         */
        void onPhotoClicked(User user, View view);

        void onFavoriteButtonClicked(User user);
    }
}
