/*
 * Adapter for the members chosen for a new group. Rows use the tagged-contact layout, and each
 * holder gets the activity so a tap can remove that member.
 */
package com.peldavik.qisme.appmaster.ui.groupaddsubjects;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the new group; tapping one removes it.
 */
public class CreateGroupAddSubjectsAdapter extends RecyclerView.Adapter<CreateGroupAddSubjectsViewHolder> {
    private final CreateGroupAddSubjectsActivity activity;
    private List<User> users = new ArrayList<>();

    public CreateGroupAddSubjectsAdapter(CreateGroupAddSubjectsActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list, not a copy, and does not notify, so the caller refreshes the
     * adapter after any change.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public CreateGroupAddSubjectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagged_contact, parent, false);
        return new CreateGroupAddSubjectsViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(CreateGroupAddSubjectsViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
