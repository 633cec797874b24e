/*
 * Fetches one page of a post's likers through the data manager and reports the outcome to the
 * attached PostLikeView.
 */
package com.peldavik.qisme.timeline.ui.postlikelist;

import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.ui.base.BasePresenter;
import com.peldavik.qisme.timeline.util.RxUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PostLikeListPresenter extends BasePresenter<PostLikeView> {

    private Subscription mSubscription;

    public PostLikeListPresenter(DataManager dataManager) {
        super(dataManager);
    }

    public void getWhoLiked(int page, long postId) {
        // Drops the previous request first, so if page 3 is asked for while page 2 is loading,
        // only page 3 reaches the view.
        RxUtil.unsubscribe(mSubscription);
        // Results are moved to the main thread before the view callbacks run, and both outcomes
        // dismiss loading first.
        mSubscription = mDataManager.getWhoLiked(page, postId)
                .doOnRequest(aLong -> mView.showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                    mView.dismissLoading();
                    mView.showWhoLikedPost(posts);
                }, throwable -> {
                    mView.dismissLoading();
                    mView.showError(throwable);
                });
    }
}
