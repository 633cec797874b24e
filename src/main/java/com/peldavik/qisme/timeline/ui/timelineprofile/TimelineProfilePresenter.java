/*
 * Connects the profile timeline screen to DataManager: each public method starts an Rx request,
 * moves its results onto the Android main thread and reports them to the attached
 * TimelineProfileView through loading, data, toast or error callbacks. Only the posts request is
 * kept in a field, so a new getPosts call cancels the previous one and detachView cancels it. The
 * other requests are not stored and call mView from their callbacks.
 */
package com.peldavik.qisme.timeline.ui.timelineprofile;

import android.util.Log;

import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.ui.base.BasePresenter;
import com.peldavik.qisme.timeline.util.RxUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TimelineProfilePresenter extends BasePresenter<TimelineProfileView> {

    private Subscription mSubscriptionPosts;

    public TimelineProfilePresenter(DataManager dataManager) {
        super(dataManager);
    }

    public void getPosts(long id, int page){
        // Cancelling the earlier page request first keeps a slower, older response from reaching
        // showPosts after a newer one.
        RxUtil.unsubscribe(mSubscriptionPosts);
        mSubscriptionPosts = mDataManager.getPostByUserId(id,page,"array")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnRequest(aLong -> {
                    mView.showLoading();
                })
                .subscribe(posts -> {
                            mView.showPosts(posts);
                        }
                        ,throwable -> {
                            Log.d("com.peldavik.timeline","error"+throwable.getMessage());
                            mView.showError(throwable);
                            mView.dismissLoading();
                        }, () -> {
                            mView.dismissLoading();
                        });
    }

    public void detachView() {
        // Only this stored subscription is cancelled here. Requests started by the other methods
        // are not held by the presenter.
        super.detachView();
        RxUtil.unsubscribe(mSubscriptionPosts);
    }

    public void updateProfile(String description,String fullName) {
        mDataManager.updateProfile(description,fullName)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnRequest(aLong -> {
                    mView.showLoading();
                })
                .subscribe(user -> {
                    mView.setUpdateUser(user);
                },throwable -> {
                    Log.d("com.peldavik.timeline","errorr"+throwable.getMessage());
                    mView.showError(throwable);
                    mView.dismissLoading();
                    },() -> {
                    mView.dismissLoading();
                });
    }

    public void deletePost(Post post, int position) {
        // The position is passed through unchanged so the view can remove that row once the server
        // confirms the delete.
        mDataManager.deletePost(post.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deletedPost -> {
                    mView.successDeletedPost(position);
                    mView.showToast("Your post deleted");
                }, throwable -> {
                    mView.showToast(throwable.getMessage());
                });
    }

    public void toggleLike(Post post) {
        // A post whose isLikedPost() is true is sent to likePost, otherwise to unlikePost.
        Observable<Post> toggle = post.isLikedPost() ? mDataManager.likePost(post.getId())
                : mDataManager.unlikePost(post.getId());
        // The result is ignored; an error is shown.
        toggle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(liked -> {

                }, e -> {
                    if (mView != null) mView.showToast(e.getMessage());
                });
    }

    public void sharePost(Post post) {
        mDataManager.sharePost(post,"array")
                .doOnRequest(aLong -> {
                    mView.showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                    mView.dismissLoading();
                    mView.successSharePost();
                },throwable -> {
                    mView.dismissLoading();
                    mView.showError(throwable);
                });
    }
}
