/*
 * Callbacks a post detail view provides for a like tap and for a tap on an image, given the media
 * list and position.
 */
package com.peldavik.qisme.timeline.ui.postdetail;

import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.ui.base.BaseView;

import java.util.List;

public interface PostDetailListener extends BaseView {
    void onClickLike(Post post);

    void onDetailImageClick(List<PostMedia> postMediaList, int position);
}
