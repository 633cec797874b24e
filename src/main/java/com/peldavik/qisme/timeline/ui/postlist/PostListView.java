/*
 * Callbacks through which the post-list screen receives loaded posts, messages, a deleted post's
 * position, share completion and share loading state.
 */
package com.peldavik.qisme.timeline.ui.postlist;

import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.ui.base.BaseView;

public interface PostListView extends BaseView {
    void showPosts(Posts posts);

    void showToast(String message);

    void successDeletedPost(int position);

    void successSharePost();

    void shareLoading(boolean loading);
}
