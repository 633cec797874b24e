/*
 * Shows Post items as comment rows in the item_comment layout, creating each CommentViewHolder
 * with the adapter's context and listener. Deleting a comment is handed to the CommentListener.
 */
package com.peldavik.qisme.timeline.ui.commentList;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.ui.base.BaseRecyclerViewAdapter;
import com.peldavik.qisme.timeline_lib.R;

public class CommentAdapter extends BaseRecyclerViewAdapter<Post, CommentViewHolder> {


    public interface CommentListener {
        void deleteComment(ImageView v, Post comment);
    }

    /**
     * Stays null when the one-argument constructor is used, and every holder then gets a null
     * listener.
     */
    CommentListener listener;

    public CommentAdapter(Context context) {
        super(context);
    }

    public CommentAdapter(Context context, CommentListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected CommentViewHolder initViewHolder(View view, int viewType) {
        return new CommentViewHolder(mContext, view, listener);
    }

    @Override
    protected int setItemView(int viewType) {
        return R.layout.item_comment;
    }
}
