/*
 * Adapter for the row of tagged contacts on the group-participants screen. Each row uses the
 * tagged-contact layout, and its holder gets the activity to report taps.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tagged so far; tapping one untags it.
 */
public class TaggedContactAdapter extends RecyclerView.Adapter<TaggedContactViewHolder> {
    private final CreateGroupAddParticipantsActivity activity;
    private List<User> users = new ArrayList<>();

    public TaggedContactAdapter(CreateGroupAddParticipantsActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list, not a copy, and does not notify, so the caller refreshes the
     * adapter after setting or changing the list.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public TaggedContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagged_contact, parent, false);
        return new TaggedContactViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(TaggedContactViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
