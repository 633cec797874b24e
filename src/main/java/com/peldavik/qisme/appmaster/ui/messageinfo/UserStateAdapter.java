package com.peldavik.qisme.appmaster.ui.messageinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peldavik.qisme.appmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "Read by" and "Delivered to" sections. The data holds the read states, then the
 * delivered ones; a section with nobody in it gets one empty row, so its title and remaining count
 * still show. The first row of a section shows its title, the last its remaining count.
 */
public class UserStateAdapter extends RecyclerView.Adapter<UserStateViewHolder> {

    private final LayoutInflater inflater;
    private final List<UserStateViewModel> data = new ArrayList<>();
    private int readRemaining;
    private int deliveredRemaining;

    public UserStateAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<UserStateViewModel> getData() {
        return data;
    }

    public void setReadRemaining(int readRemaining) {
        this.readRemaining = readRemaining;
    }

    public void setDeliveredRemaining(int deliveredRemaining) {
        this.deliveredRemaining = deliveredRemaining;
    }

    private List<UserStateViewModel> rows() {
        List<UserStateViewModel> rows = new ArrayList<>();
        for (UserStateViewModel.State state : UserStateViewModel.State.values()) {
            int size = rows.size();
            for (UserStateViewModel userState : data) {
                if (userState.getState() == state) rows.add(userState);
            }
            if (rows.size() == size) rows.add(new UserStateViewModel(null, state));
        }
        return rows;
    }

    @Override
    public UserStateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserStateViewHolder(inflater.inflate(R.layout.item_user_state, parent, false));
    }

    @Override
    public void onBindViewHolder(UserStateViewHolder holder, int position) {
        List<UserStateViewModel> rows = rows();
        UserStateViewModel.State state = rows.get(position).getState();
        holder.bind(rows.get(position));
        holder.showSection(position == 0 || rows.get(position - 1).getState() != state);
        boolean last = position == rows.size() - 1 || rows.get(position + 1).getState() != state;
        holder.showRemaining(last, state == UserStateViewModel.State.READ ? readRemaining : deliveredRemaining);
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }
}
