/*
 * Adapter for the forward targets. Rows use the contact layout for both chatrooms and users, and
 * holders get the activity.
 */
package com.peldavik.qisme.appmaster.ui.forward;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavik.qisme.appmaster.R;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;

/**
 * Shows the forward targets the presenter found; rows highlight the current search text.
 */
public class ForwardAdapter extends RecyclerView.Adapter<ForwardViewHolder> {
    private final ForwardActivity activity;
    private List<RealmObject> forwardableObjects = new ArrayList<>();

    public ForwardAdapter(ForwardActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list and does not notify; the caller refreshes the adapter.
     */
    public void setForwardableObjects(List<RealmObject> forwardableObjects) {
        this.forwardableObjects = forwardableObjects;
    }

    @Override
    public ForwardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ForwardViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(ForwardViewHolder holder, int position) {
        // Reads the search box at bind time, so only rows bound after the text changes show the
        // new text; etSearch must already be set.
        holder.bind(forwardableObjects.get(position), activity.etSearch.getText().toString());
    }

    @Override
    public int getItemCount() {
        return forwardableObjects.size();
    }
}
