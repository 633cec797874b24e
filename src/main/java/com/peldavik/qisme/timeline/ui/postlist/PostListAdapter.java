/*
 * Shows posts as one of two row kinds: a post whose getSharedPost() is null gets the plain layout
 * and holder, and any other post gets the share layout and holder. The PostListListener given at
 * construction goes to every holder, which reports row taps through it.
 */
package com.peldavik.qisme.timeline.ui.postlist;

import android.content.Context;
import android.view.View;

import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.ui.base.BaseRecyclerViewAdapter;
import com.peldavik.qisme.timeline_lib.R;

import java.util.List;

public class PostListAdapter extends BaseRecyclerViewAdapter<Post, PostListViewHolder> {

    private static final int ITEM_POST_NORMAL = 12;
    private static final int ITEM_POST_SHARE = 13;
    private PostListListener mListener;

    public PostListAdapter(Context context, PostListListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected PostListViewHolder initViewHolder(View view, int viewType) {

        // Any view type other than ITEM_POST_NORMAL gets the share holder, which is returned as a
        // PostListViewHolder.
        if (viewType == ITEM_POST_NORMAL) {
            return new PostListViewHolder(mContext, view, mListener);
        } else {
            return new PostListShareViewHolder(mContext, view, mListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Post post = get(position);

        return post.getSharedPost() == null ? ITEM_POST_NORMAL : ITEM_POST_SHARE;
    }

    @Override
    protected int setItemView(int viewType) {

        // This branches the same way as initViewHolder, so each holder kind is created over its
        // matching layout.
        if (viewType == ITEM_POST_NORMAL) {
            return R.layout.item_post;
        } else {
            return R.layout.item_post_share;
        }
    }

    /**
     * PostListFragment implements this and reacts to taps on any row by opening a screen or
     * calling its presenter.
     */
    public interface PostListListener {
        void onClickProfile(Post post);

        void onClickOptions(Post post, int position);

        void onClickStatusBody(Post post);

        void onClickImage(List<PostMedia> mediaList, int position);

        void onClickComment(Post post);

        void onClickLike(Post post);

        void onClickLikeMeta(Post post);

        void onClickShare(Post post);
    }
}
