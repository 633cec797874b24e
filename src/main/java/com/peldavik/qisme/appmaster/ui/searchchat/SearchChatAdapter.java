/*
 * Backs the search list with room rows filtered by name, followed by message rows appended after
 * them. The filter matches room names on a worker thread and swaps in a new list when it
 * publishes. It also remembers the query, so each bound row can highlight it. Each row gets the
 * room or the message layout according to its message flag.
 */
package com.peldavik.qisme.appmaster.ui.searchchat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;

import java.util.ArrayList;
import java.util.List;

/**
 * chatroomsOriginal is the source the filter searches. chatroomsFiltered is what the list shows.
 */
public class SearchChatAdapter extends RecyclerView.Adapter<SearchChatViewHolder> implements Filterable {

    private List<Chatroom> chatroomsOriginal;

    private List<Chatroom> chatroomsFiltered;

    /**
     * Handed to every view holder this adapter creates.
     */
    private SearchChatActivity activity;

    private SearchChatsListener listener;

    /**
     * One filter lasts for the adapter's lifetime, so its last query is what onBindViewHolder
     * passes for highlighting.
     */
    private SearchFilter filter;

    public SearchChatAdapter(SearchChatActivity activity, SearchChatsListener listener) {
        this.activity = activity;
        this.filter = new SearchFilter();
        this.chatroomsOriginal = new ArrayList<>();
        this.chatroomsFiltered = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Both fields point to the same list, not copies. Rows appended through addAsMessages
     * therefore also appear in chatroomsOriginal until a filter result replaces chatroomsFiltered.
     */
    public void setChatrooms(List<Chatroom> chatrooms) {
        this.chatroomsOriginal = chatrooms;
        this.chatroomsFiltered = chatrooms;
    }

    @Override
    public SearchChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchChatViewHolder(activity, inflateItemLayout(parent, viewType));
    }

    private View inflateItemLayout(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(getItemLayoutByType(viewType), parent, false);
    }

    private int getItemLayoutByType(int viewType) {
        // Any type other than CHATROOM gets the message layout.
        return viewType == VIEW_TYPE.CHATROOM ? R.layout.item_chatroom: R.layout.item_message;
    }

    @Override
    public void onBindViewHolder(SearchChatViewHolder holder, int position) {
        holder.bind(chatroomsFiltered.get(position), listener, filter.getQueryText());
    }

    @Override public int getItemViewType(int position) {
        Chatroom chatroom = chatroomsFiltered.get(position);
        return chatroom.isMessage() ? VIEW_TYPE.MESSAGE : VIEW_TYPE.CHATROOM;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, which setChatrooms would store if given one.
        return chatroomsFiltered == null ? 0 : chatroomsFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void addAsMessages(List<Chatroom> messageList) {
        // Adds to the current list without notifying. Callers must refresh the list themselves, as
        // showComments does.
        chatroomsFiltered.addAll(messageList);
    }

    public interface SearchChatsListener {
        void onClickChatroom(Chatroom chatroom);
    }

    private class SearchFilter extends Filter {

        private String query = "";

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query and the names are both lowercased, so "Ab" matches "Lab Team". An empty
            // query is contained in every name, so every room with a non-null name passes.
            query = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            // Runs on the filter's worker thread and reads whichever list setChatrooms last
            // stored.
            List<Chatroom> list = chatroomsOriginal;
            List<Chatroom> filtered = new ArrayList<>();

            for (int i = 0, l = list.size(); i < l; i++) {
                Chatroom chatroom = list.get(i);
                String nameString = chatroom.getChatName();
                // Rooms with a null name are never shown once a filter has run.
                if (nameString != null && nameString.toLowerCase().contains(query)) {
                    // Only the first match is flagged, so the holder shows the conversations
                    // header once. The flag is set afresh on every run, so an earlier first match
                    // loses it.
                    chatroom.setFirstCategory(filtered.isEmpty());
                    filtered.add(chatroom);
                }
            }

            filterResults.values = filtered;
            filterResults.count = filtered.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. Each run yields a new list, so message rows appended
            // afterwards land in it rather than in chatroomsOriginal.
            chatroomsFiltered = (List<Chatroom>) filterResults.values;
            notifyDataSetChanged();
        }

        public String getQueryText() {
            return query;
        }
    }

    public static final class VIEW_TYPE {
        public static final int CHATROOM = 797;
        public static final int MESSAGE = 123;
    }
}
