package com.peldavik.sdk.ui.adapter;

/**
 * A tap on the message at this adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
