/*
 * Shows contacts that can be tagged and filters them by name. setUsers points both lists at the
 * caller's list. The filter builds a new list of matches and swaps it in as usersFiltered. Binding
 * reads usersFiltered and the last query, and each holder gets the activity to report taps.
 */
package com.peldavik.qisme.appmaster.ui.addgroupparticipants;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts that can be tagged. usersOriginal holds them all and usersFiltered those shown; the
 * filter matches the full name, ignoring case.
 */
public class NormalContactAdapter extends RecyclerView.Adapter<NormalContactViewHolder> implements Filterable {
    private final AddGroupParticipantsActivity activity;
    private final NameFilter filter = new NameFilter();
    private List<User> usersOriginal = new ArrayList<>();
    private List<User> usersFiltered = new ArrayList<>();

    public NormalContactAdapter(AddGroupParticipantsActivity activity) {
        this.activity = activity;
    }

    /**
     * Both fields share one list, and nothing is redrawn here, so the caller must notify the
     * adapter. An earlier filter no longer applies until filtering runs again.
     */
    public void setUsers(List<User> users) {
        this.usersOriginal = users;
        this.usersFiltered = users;
    }

    @Override
    public NormalContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new NormalContactViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(NormalContactViewHolder holder, int position) {
        // The last query goes with each user, so the holder can use the text being searched.
        holder.bind(usersFiltered.get(position), filter.query);
    }

    @Override
    public int getItemCount() {
        // Returns zero when a null list was set.
        return usersFiltered == null ? 0 : usersFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class NameFilter extends Filter {
        /**
         * Empty until the first filter, so binding before any search passes "".
         */
        private String query = "";

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Android's Filter runs this off the UI thread. An empty query matches every user who
            // has a name, since contains("") is true; "an" matches "Diana" and "ANDI" alike.
            query = charSequence.toString().toLowerCase();
            List<User> found = new ArrayList<>();
            for (User user : usersOriginal) {
                // Users with no full name never appear once a filter has run, even for an empty
                // query.
                if (user.getFullname() != null && user.getFullname().toLowerCase().contains(query)) {
                    found.add(user);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread and replaces the shown list with the new matches.
            usersFiltered = (List<User>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
