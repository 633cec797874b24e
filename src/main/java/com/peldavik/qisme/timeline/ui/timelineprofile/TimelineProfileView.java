/*
 * Screen callbacks the profile presenter uses for users, posts, toasts and delete or share
 * results, on top of BaseView.
 */
package com.peldavik.qisme.timeline.ui.timelineprofile;

import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.data.model.User;
import com.peldavik.qisme.timeline.ui.base.BaseView;

public interface TimelineProfileView extends BaseView {

    void showUser(User currentUser);

    void showToast(String message);

    /**
     * The position is the list index given to deletePost.
     */
    void successDeletedPost(int position);

    void successSharePost();

    void setUpdateUser(User user);

    void showPosts(Posts posts);
}
