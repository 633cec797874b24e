/*
 * Backs the contact list and its search. Rows are read from usersFiltered, and SearchFilter
 * rebuilds that list from usersOriginal by a case-insensitive substring match on the full name.
 * setUsers points both lists at the given contacts. Each published filter result replaces
 * usersFiltered and redraws the list. The filter keeps the last query so rows can be bound with
 * it.
 */
package com.peldavik.qisme.appmaster.ui.selectcontact;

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
 * usersOriginal holds the full contact list and usersFiltered holds what is displayed. Filtering
 * never changes usersOriginal.
 */
public class SelectContactAdapter extends RecyclerView.Adapter<SelectContactViewHolder>
        implements Filterable {

    private SelectContactActivity activity;
    private SearchFilter filter;
    private List<User> usersOriginal;
    private List<User> usersFiltered;


    public SelectContactAdapter(SelectContactActivity activity) {
        this.activity = activity;
        this.filter = new SearchFilter();
        usersOriginal = new ArrayList<>();
        usersFiltered = new ArrayList<>();
    }

    public void setUsers(List<User> usersOriginal) {
        // Both fields now point to the same list, so every contact shows until the next filter.
        // Callers must notify the change themselves.
        this.usersOriginal = usersOriginal;
        this.usersFiltered = usersOriginal;
    }


    @Override
    public SelectContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new SelectContactViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(SelectContactViewHolder holder, int position) {
        // Each row gets its user together with the filter's last lowercased query.
        holder.bind(usersFiltered.get(position), filter.getQueryText());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return usersFiltered == null ? 0 : usersFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }


    protected class SearchFilter extends Filter {

        /**
         * Written in performFiltering, which Filter runs on a worker thread, and read on the main
         * thread while rows are bound.
         */
        private String query = "";

        protected String getQueryText() {
            return query;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Both the query and each name are lowercased, so "an" matches "Anna" and "JOHAN". An
            // empty query matches every user whose name is not null.
            String query = charSequence.toString().toLowerCase();
            this.query = query;
            FilterResults filterResults = new FilterResults();
            List<User> tempList = usersOriginal;

            List<User> listFill = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                String fullName = tempList.get(i).getFullname();
                // Users with a null full name are never included, not even for an empty query.
                if (fullName != null && fullName.toLowerCase().contains(query)) {
                    listFill.add(tempList.get(i));
                }
            }

            filterResults.values = listFill;
            filterResults.count = listFill.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread. The unchecked cast holds because performFiltering always
            // stores a List<User>.
            usersFiltered = (List<User>) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
