/*
 * Sends a new post, made of text and image files, or the new text for an existing post, through
 * the data manager, and reports progress and outcome to the attached view on the Android main
 * thread. Both calls store their subscription in one shared field, so a later call replaces the
 * earlier reference and detachView unsubscribes only the latest. A view must be attached before
 * either call, because every callback goes through mView.
 */
package com.peldavik.qisme.timeline.ui.postadd;

import android.util.Log;

import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.SingleMediaPost;
import com.peldavik.qisme.timeline.ui.base.BasePresenter;
import com.peldavik.qisme.timeline.util.RxUtil;

import java.io.File;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PostAddPresenter extends BasePresenter<PostAddView> {
    private Subscription mSubscription;

    public PostAddPresenter(DataManager dataManager) {
        super(dataManager);
    }

    public void addPost(String text, List<File> images) {
        // The loading indicator appears when subscribing requests data. A successful post triggers
        // successPostAndBackPressed, and the indicator is dismissed on completion or on error.
        mSubscription = mDataManager.addPost(text, images)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnRequest(l -> mView.showLoading())
            .subscribe((SingleMediaPost addPost) -> mView.successPostAndBackPressed(), throwable -> {
                Log.d("com.peldavik.timeline", "error" + throwable.getMessage());
                mView.showError(throwable);
                mView.dismissLoading();
            }, () -> mView.dismissLoading());
    }

    public void editPost(Long id, String newContent){
        // This follows the same flow as addPost, with the post id and new content sent in place of
        // images.
        mSubscription = mDataManager.editPost(id, newContent, "array")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnRequest(l -> mView.showLoading())
                .subscribe((Post editPost) -> mView.successPostAndBackPressed(), throwable -> {
                    Log.d("com.peldavik.timeline", "error" + throwable.getMessage());
                    mView.showError(throwable);
                    mView.dismissLoading();
                }, () -> mView.dismissLoading());
    }

    @Override
    public void detachView() {
        super.detachView();
        // A post or edit still running stops with the screen, so no result reaches a gone view.
        RxUtil.unsubscribe(mSubscription);
    }
}
