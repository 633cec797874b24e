/*
 * Supplies ShareViewHolder rows from a mixed list of Chatroom and User objects, passing each
 * holder the lowercased query. setShareableObjects points both lists at the same reference but
 * does not notify, so a redraw needs notifyDataSetChanged or a filter pass. Filtering builds a new
 * list and swaps it into objectsFiltered on publish. The list passed in is never modified here.
 */
package com.peldavik.qisme.appmaster.ui.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;

/**
 * objectsOriginal holds every share target and objectsFiltered those shown. The filter matches the
 * chat name of a Chatroom or the full name of a User, ignoring case.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> implements Filterable {
    private final ShareActivity activity;
    /**
     * A single instance keeps the last query between filter runs and row binds.
     */
    private final ShareFilter filter = new ShareFilter();
    private List<RealmObject> objectsOriginal = new ArrayList<>();
    /**
     * Both lists start empty, so the row count is 0 until targets are set.
     */
    private List<RealmObject> objectsFiltered = new ArrayList<>();

    public ShareAdapter(ShareActivity activity) {
        this.activity = activity;
    }

    public void setShareableObjects(List<RealmObject> shareableObjects) {
        this.objectsOriginal = shareableObjects;
        // Both fields share one reference until the first publish replaces objectsFiltered.
        this.objectsFiltered = shareableObjects;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ShareViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        // The raw RealmObject goes to the holder together with the current lowercased query.
        holder.bind(objectsFiltered.get(position), filter.query);
    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as zero rows.
        return objectsFiltered == null ? 0 : objectsFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ShareFilter extends Filter {
        /**
         * Stays "" until the first filter run.
         */
        private String query = "";

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // For example, "TEAM" becomes "team", which matches a Chatroom named "Team A".
            query = charSequence.toString().toLowerCase();
            List<RealmObject> found = new ArrayList<>();
            for (RealmObject object : objectsOriginal) {
                // Anything that is not a Chatroom is cast to User, so any other RealmObject
                // subtype in the list would throw ClassCastException here.
                String name = object instanceof Chatroom ? ((Chatroom) object).getChatName() : ((User) object).getFullname();
                // A null name never matches, even for an empty query.
                if (name != null && name.toLowerCase().contains(query)) {
                    found.add(object);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swapping in a new list leaves objectsOriginal intact for the next query.
            objectsFiltered = (List<RealmObject>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
