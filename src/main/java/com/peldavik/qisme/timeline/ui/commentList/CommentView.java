/*
 * Callbacks through which CommentPresenter delivers comment pages and requests a reload after
 * changes.
 */
package com.peldavik.qisme.timeline.ui.commentList;

import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.ui.base.BaseView;

public interface CommentView extends BaseView {
    void showComment(Posts posts);

    void refreshListComment();
}
