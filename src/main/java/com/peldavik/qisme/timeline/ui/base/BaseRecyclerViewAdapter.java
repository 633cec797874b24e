package com.peldavik.qisme.timeline.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows inflate setItemView(viewType) and bind one item each. Callers notify
 * the changes themselves.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    protected abstract VH initViewHolder(View view, int viewType);

    protected abstract int setItemView(int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(setItemView(viewType), parent, false);
        return initViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T get(int position) {
        return mData.get(position);
    }

    public void add(T item) {
        mData.add(item);
    }

    /**
     * Replaces the rows with a copy of the list (a first page).
     */
    public void addAll(List<T> items) {
        mData.clear();
        mData.addAll(items);
    }

    public void clear() {
        mData.clear();
    }

    public void removeItemAt(int position) {
        mData.remove(position);
    }
}
