/*
 * Recycler adapter for the list of people who liked a post: every view type inflates the same item
 * layout, and each row is a PostLikeListViewHolder built with the base class's context.
 */
package com.peldavik.qisme.timeline.ui.postlikelist;

import android.content.Context;
import android.view.View;

import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.ui.base.BaseRecyclerViewAdapter;
import com.peldavik.qisme.timeline_lib.R;

public class PostLikeListAdapter extends BaseRecyclerViewAdapter<Post, PostLikeListViewHolder> {

    public PostLikeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected PostLikeListViewHolder initViewHolder(View view, int viewType) {
        return new PostLikeListViewHolder(mContext, view);
    }

    @Override
    protected int setItemView(int viewType) {
        return R.layout.item_post_like_list;
    }
}
