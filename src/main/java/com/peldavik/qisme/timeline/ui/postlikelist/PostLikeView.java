/*
 * Callback the presenter uses to hand one loaded page to the screen.
 */
package com.peldavik.qisme.timeline.ui.postlikelist;

import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.ui.base.BaseView;

public interface PostLikeView extends BaseView {

    void showWhoLikedPost(Posts posts);

}
