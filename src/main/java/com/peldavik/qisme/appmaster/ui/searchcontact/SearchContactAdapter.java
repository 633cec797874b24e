/*
 * Supplies SearchContactViewHolder rows from the filtered list, passing each holder the listener
 * and the lowercased query. setUsers points both lists at the same reference but does not notify,
 * so a filter pass or notify must follow, as showContacts does. Filtering builds a new list and
 * swaps it in on publish. The adapter never modifies the list it was given.
 */
package com.peldavik.qisme.appmaster.ui.searchcontact;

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
 * usersOriginal holds every contact and usersFiltered those shown; the filter matches the full
 * name, ignoring case.
 */
public class SearchContactAdapter extends RecyclerView.Adapter<SearchContactViewHolder> implements Filterable {
    private final SearchContactActivity activity;
    private final SearchContactListener listener;
    /**
     * A single Filter instance keeps the last query, which onBindViewHolder reads for each row.
     */
    private final NameFilter filter = new NameFilter();
    private List<User> usersOriginal = new ArrayList<>();
    /**
     * Both lists start empty, so the row count is 0 before setUsers is called.
     */
    private List<User> usersFiltered = new ArrayList<>();

    public SearchContactAdapter(SearchContactActivity activity, SearchContactListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setUsers(List<User> users) {
        this.usersOriginal = users;
        // Both fields share one reference until the first publish replaces usersFiltered.
        this.usersFiltered = users;
    }

    @Override
    public SearchContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new SearchContactViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(SearchContactViewHolder holder, int position) {
        // Passes the last filter query, already lowercased, to the holder with the row's user.
        holder.bind(usersFiltered.get(position), listener, filter.query);
    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as zero rows.
        return usersFiltered == null ? 0 : usersFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public interface SearchContactListener {
        void onClickContact(User user);

        void onClickFavorite(User user);
    }

    private class NameFilter extends Filter {
        /**
         * Stays "" until the first filter run.
         */
        private String query = "";

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Matching is case-insensitive because both sides are lowercased, so "AnN" becomes
            // "ann" and matches "Joanne".
            query = charSequence.toString().toLowerCase();
            List<User> found = new ArrayList<>();
            for (User user : usersOriginal) {
                // The match is a substring anywhere in the full name. A null name never matches,
                // even for an empty query.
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
            // The cast holds because performFiltering always stores a List<User> in values.
            usersFiltered = (List<User>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
