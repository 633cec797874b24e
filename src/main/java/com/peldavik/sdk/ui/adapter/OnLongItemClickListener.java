package com.peldavik.sdk.ui.adapter;

/**
 * A long press on the message at this adapter position.
 */
public interface OnLongItemClickListener {
    void onLongItemClick(int position);
}
