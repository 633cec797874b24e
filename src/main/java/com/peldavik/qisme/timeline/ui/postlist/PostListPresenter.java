/*
 * Loads pages of posts into the attached view and sends delete, like and share requests through
 * the data manager, handling each result on the Android main thread. Only the page-load
 * subscription is stored. A new load, a delete or detaching the view cancels it, while delete,
 * like and share requests run on subscriptions that are not kept.
 */
package com.peldavik.qisme.timeline.ui.postlist;

import android.util.Log;

import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.ui.base.BasePresenter;
import com.peldavik.qisme.timeline.util.RxUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PostListPresenter extends BasePresenter<PostListView> {

    /**
     * Holds the current page load so it can be cancelled; it stays null until the first getPosts
     * call.
     */
    private Subscription mSubscriptionPosts;

    public PostListPresenter(DataManager dataManager) {
        super(dataManager);
    }

    public void getPosts(int page) {
        // Cancelling the previous load first keeps an older page's callbacks from reaching the
        // view once a new page is requested.
        unsubscribe();
        mSubscriptionPosts = mDataManager.getPosts(page, "array")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                    mView.showPosts(posts);
                }, e -> {
                    // Loading is dismissed on error or on completion, since a stream ends with one
                    // of them. A delivered page alone leaves the spinner up until completion.
                    mView.dismissLoading();
                    mView.showError(e);
                    Log.e(PostListPresenter.class.getSimpleName(), "error: " + e.getMessage());
                }, () -> {
                    mView.dismissLoading();
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // The pending page load is cancelled after the base detach, so its callbacks no longer
        // run.
        unsubscribe();
    }

    private void unsubscribe() {
        RxUtil.unsubscribe(mSubscriptionPosts);
    }

    public void deletePost(Post post, int position) {
        // This also cancels any page load still in flight, and with it that load's spinner. The
        // delete's own subscription is not kept, so detachView does not cancel it.
        unsubscribe();
        mView.dismissLoading();
        mDataManager.deletePost(post.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deletedPost -> {
                    mView.successDeletedPost(position);
                    mView.showToast("Your post deleted");
                }, e ->
                        mView.showToast(e.getMessage()));
    }

    public void toggleLike(Post post) {
        Observable<Post> observable;
        // A post whose isLikedPost is true goes to likePost, otherwise to unlikePost.
        if (post.isLikedPost()) {
            observable = mDataManager.likePost(post.getId());
        } else {
            observable = mDataManager.unlikePost(post.getId());
        }
        // The result is ignored; an error is shown.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                }, e -> {
                    if (mView != null) mView.showToast(e.getMessage());
                });
    }

    public void sharePost(Post post) {
        mDataManager.sharePost(post, "array")
                .doOnRequest(n -> mView.shareLoading(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        posts -> {
                            mView.shareLoading(false);
                            mView.successSharePost();
                        },
                        e -> {
                            mView.shareLoading(false);
                            mView.showError(e);
                        }
                );
    }
}
