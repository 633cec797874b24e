/*
 * Wraps an Android SortedList whose callback is tied to this adapter: compare sets the order, and
 * equals says which items are the same item. The callback sends every insert, move, change and
 * removal to the RecyclerView by itself. Subclasses give the item class, the comparison, the
 * layouts and their own addOrUpdate. Each holder binds its item and passes clicks on with the
 * adapter position.
 */
package com.peldavik.qisme.appmaster.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import butterknife.ButterKnife;

/**
 * A list kept sorted by compare; items are the same item when they are equal. An item given again
 * may hold new contents, so it is redrawn where it lands.
 */
public abstract class SortedRecyclerAdapter<T, VH extends SortedRecyclerAdapter.ItemViewHolder<T>> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected SortedList<T> data;
    protected OnItemClickListener itemClickListener;
    protected OnLongItemClickListener longItemClickListener;

    public SortedRecyclerAdapter(Context context) {
        this.context = context;
        // The callback takes this adapter, so each SortedList change reaches the RecyclerView with
        // no manual notify call.
        data = new SortedList<>(getItemClass(), new SortedListAdapterCallback<T>(this) {
            @Override
            public int compare(T o1, T o2) {
                return SortedRecyclerAdapter.this.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                // Returning false makes SortedList report a change for every equal item added
                // again, so the item is rebound even when nothing differs.
                return false;
            }

            @Override
            public boolean areItemsTheSame(T item1, T item2) {
                // Uses the item type's equals; for Chatroom and User that is the id.
                return item1.equals(item2);
            }
        });
    }

    /**
     * SortedList needs the class to create its backing array.
     */
    protected abstract Class<T> getItemClass();

    protected abstract int compare(T o1, T o2);

    protected abstract int getItemResourceLayout(int viewType);

    public abstract void addOrUpdate(T item);

    public abstract void addOrUpdate(List<T> items);

    /**
     * Inflates the subclass's layout for this view type into the parent without attaching it, for
     * use in onCreateViewHolder.
     */
    protected View getView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(getItemResourceLayout(viewType), parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public SortedList<T> getData() {
        return data;
    }

    /**
     * The item's position, or -1; a linear search, since an updated item may sort elsewhere.
     */
    public int findPosition(T item) {
        // Checks every item in turn and returns the first equal one, even if that item's sort key
        // changed after it was added.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public void add(T item) {
        // An item equal to one already present updates that entry rather than adding a second one.
        data.add(item);
    }

    public void remove(T item) {
        int position = findPosition(item);
        // Removing by position found with equals, rather than SortedList.remove, still works when
        // compare no longer places the item where it sits; an absent item does nothing.
        if (position >= 0) {
            data.removeItemAt(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(View view, int position);
    }

    public abstract static class ItemViewHolder<T> extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView, OnItemClickListener itemClickListener, OnLongItemClickListener longItemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    // getAdapterPosition can be -1 when the tap comes during a layout change, and
                    // that value is passed on unchanged.
                    itemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(view -> {
                if (longItemClickListener != null) {
                    longItemClickListener.onLongItemClick(view, getAdapterPosition());
                }
                // The long click counts as handled only when a listener is set; otherwise the
                // event passes on.
                return longItemClickListener != null;
            });
        }

        public abstract void bind(T data);
    }
}
