/*
 * Flips a post's like state on the server. It calls unlike when the given post is already liked
 * and like otherwise, then observes the response on the main thread.
 */
package com.peldavik.qisme.timeline.ui.postdetail;

import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.ui.base.BasePresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PostDetailDialogPresenter extends BasePresenter<PostDetailListener> {

    public PostDetailDialogPresenter(DataManager dataManager) {
        super(dataManager);
    }

    /**
     * The post must be non-null, and its current liked flag alone picks the request.
     */
    public void toggleLike(final Post post) {
        Observable<Post> observable;
        if (post.isLikedPost()) {
            observable = mDataManager.unlikePost(post.getId());
        } else {
            observable = mDataManager.likePost(post.getId());
        }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(likedPost -> {
                }, throwable -> {
                    //failed to like
                });
    }

}
