/*
 * Keeps the room's comments in a single list, data, which backs the RecyclerView. addOrUpdate
 * merges by unique id and re-sorts, remove and clearCommentsBefore delete rows, and updateState
 * raises states in place; each then calls notifyDataSetChanged. The view type picks the own or
 * others' layout, and onBindViewHolder uses the previous row to decide whether a date header or a
 * new sender run starts. Click listeners must be set before holders are created, because
 * onCreateViewHolder hands them to each new holder.
 */
package com.peldavik.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.R;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.ui.adapter.viewholder.PeldavikBaseMessageViewHolder;
import com.peldavik.sdk.ui.adapter.viewholder.PeldavikMessageViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A room's comments, oldest first; a comment is known by its unique id, so the server's copy of a
 * sent comment takes the place of the pending one, and not the other way round.
 */
public class PeldavikChatAdapter extends RecyclerView.Adapter<PeldavikBaseMessageViewHolder<PeldavikComment>> {
    protected static final int TYPE_MY_MESSAGE = 1;
    protected static final int TYPE_OTHERS_MESSAGE = 2;
    /**
     * Orders by time, then by id when times are equal; for example, two comments at the same
     * millisecond with ids 7 and 5 sort as 5, then 7.
     */
    private static final Comparator<PeldavikComment> BY_TIME = (a, b) -> a.getTime().equals(b.getTime())
            ? Long.compare(a.getId(), b.getId()) : a.getTime().compareTo(b.getTime());

    protected final Context context;
    protected final boolean groupChat;
    protected final List<PeldavikComment> data = new ArrayList<>();
    protected OnItemClickListener itemClickListener;
    protected OnLongItemClickListener longItemClickListener;

    public PeldavikChatAdapter(Context context, boolean groupChat) {
        this.context = context;
        this.groupChat = groupChat;
    }

    @Override
    public int getItemViewType(int position) {
        PeldavikComment comment = data.get(position);
        // A comment counts as your own only when its sender email equals the account email
        // exactly. The two hooks below let a subclass return further view types.
        return comment.getSenderEmail().equals(Peldavik.getPeldavikAccount().getEmail())
                ? getItemViewTypeMyMessage(comment, position) : getItemViewTypeOthersMessage(comment, position);
    }

    protected int getItemViewTypeMyMessage(PeldavikComment comment, int position) {
        return TYPE_MY_MESSAGE;
    }

    protected int getItemViewTypeOthersMessage(PeldavikComment comment, int position) {
        return TYPE_OTHERS_MESSAGE;
    }

    protected int getItemResourceLayout(int viewType) {
        return viewType == TYPE_MY_MESSAGE ? R.layout.peldavik_item_my_message : R.layout.peldavik_item_others_message;
    }

    protected View getView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(getItemResourceLayout(viewType), parent, false);
    }

    @Override
    public PeldavikBaseMessageViewHolder<PeldavikComment> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeldavikMessageViewHolder(getView(parent, viewType), itemClickListener, longItemClickListener);
    }

    @Override
    public void onBindViewHolder(PeldavikBaseMessageViewHolder<PeldavikComment> holder, int position) {
        PeldavikComment comment = data.get(position);
        PeldavikComment previous = position > 0 ? data.get(position - 1) : null;
        // Day keys use yyyyMMdd in the device time zone, so 23:59 and 00:01 on the next day give
        // different keys, and the later comment shows a date.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        boolean showDate = previous == null || !day.format(previous.getTime()).equals(day.format(comment.getTime()));
        // A new day always starts a new run, even when the sender is the same.
        boolean first = showDate || !previous.getSenderEmail().equals(comment.getSenderEmail());
        holder.bind(comment, first, showDate, groupChat);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the live list itself; changing it from outside needs a notify call.
     */
    public List<PeldavikComment> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener longItemClickListener) {
        this.longItemClickListener = longItemClickListener;
    }

    /**
     * The position of the comment with this one's unique id, or -1.
     */
    public int findPosition(PeldavikComment comment) {
        for (int i = 0; i < data.size(); i++) {
            // Linear scan, so merging n comments into m rows costs about n times m comparisons.
            if (data.get(i).getUniqueId().equals(comment.getUniqueId())) {
                return i;
            }
        }
        return -1;
    }

    public void addOrUpdate(List<PeldavikComment> comments) {
        for (PeldavikComment comment : comments) {
            int position = findPosition(comment);
            // Trace: an incoming id of 0 over a row with id 42 is dropped, while id 42 over id 0,
            // or 0 over 0, replaces the row.
            if (position >= 0) {
                // A pending copy, such as one read from the store late, does not hide the sent one.
                if (comment.getId() > 0 || data.get(position).getId() == 0) {
                    data.set(position, comment);
                }
            } else {
                data.add(comment);
            }
        }
        // Sorted once after the whole batch, so the positions found above are valid only until
        // this line.
        Collections.sort(data, BY_TIME);
        notifyDataSetChanged();
    }

    public void addOrUpdate(PeldavikComment comment) {
        addOrUpdate(Collections.singletonList(comment));
    }

    public void remove(PeldavikComment comment) {
        int position = findPosition(comment);
        if (position >= 0) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clearCommentsBefore(long timestamp) {
        for (Iterator<PeldavikComment> it = data.iterator(); it.hasNext(); ) {
            // Inclusive: a comment at exactly timestamp milliseconds is removed as well.
            if (it.next().getTime().getTime() <= timestamp) {
                it.remove();
            }
        }
        // Notifies even when nothing was removed.
        notifyDataSetChanged();
    }

    /**
     * Raises the sent comments up to commentId to the state (delivered or read).
     */
    public void updateState(long commentId, int state) {
        for (PeldavikComment comment : data) {
            // Only moves states forward: updateState(10, s) changes comments with ids 1 to 10
            // whose state lies from STATE_SENT up to, but not including, s. Comments with id 0 are
            // left alone, as are those below STATE_SENT and those already at or above s.
            if (comment.getId() > 0 && comment.getId() <= commentId && comment.getState() >= PeldavikComment.STATE_SENT
                    && comment.getState() < state) {
                comment.setState(state);
            }
        }
        notifyDataSetChanged();
    }
}
