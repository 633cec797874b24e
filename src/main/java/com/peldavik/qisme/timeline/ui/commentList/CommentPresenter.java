/*
 * Loads, adds and deletes comments through DataManager and delivers each result to the attached
 * CommentView on the main thread. Load and delete subscriptions are stored and share one cancel
 * step, so starting either cancels a pending load or delete.
 */
package com.peldavik.qisme.timeline.ui.commentList;

import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.ui.base.BasePresenter;
import com.peldavik.qisme.timeline.util.RxUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CommentPresenter extends BasePresenter<CommentView> {

    private static final String TAG = "CommentPresenter";
    private Subscription mSubscriptionGetComment;
    private Subscription mSubscriptionDeleteComment;

    public CommentPresenter(DataManager dataManager) {
        super(dataManager);
    }

    /**
     * This subscription is not stored, so unsubscribe() never cancels a pending add.
     */
    public void addPostComment(String comment, long postId) {
        // Loading is dismissed on success or in showError. On success refreshListComment also
        // starts a page-1 reload, and that reload dismisses loading again when it finishes.
        mView.showLoading();
        mDataManager.addPostComment(comment, postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(post -> {
                    mView.refreshListComment();
                    mView.dismissLoading();
                }, this::showError);
    }

    public void getComment(int page, long postId) {
        // Cancels a pending load and a pending delete alike, so quick paging keeps only the latest
        // page request.
        unsubscribe();
        mSubscriptionGetComment = mDataManager.getComment(page, postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                    mView.showComment(posts);
                    mView.dismissLoading();
                }, this::showError);
    }

    public void deleteComment(long postId, long postCommentId) {
        // Shows no loading. Errors are swallowed, so a failed delete leaves the list as it was and
        // shows no message.
        unsubscribe();
        mSubscriptionDeleteComment = mDataManager.deleteComment(postId, postCommentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(post -> {
                    mView.refreshListComment();
                }, throwable -> {
                });
    }

    /**
     * Loading is dismissed before the message so a failed request does not leave the progress
     * showing.
     */
    private void showError(Throwable throwable) {
        mView.dismissLoading();
        mView.showError(throwable);
    }

    /**
     * Either field stays null until its first request is made.
     */
    private void unsubscribe() {
        RxUtil.unsubscribe(mSubscriptionGetComment);
        RxUtil.unsubscribe(mSubscriptionDeleteComment);
    }
}
