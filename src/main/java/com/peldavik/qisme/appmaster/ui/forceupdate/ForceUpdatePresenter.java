/*
 * Keeps at most one server check running, cancelling any earlier one before starting and
 * cancelling on detach.
 */
package com.peldavik.qisme.appmaster.ui.forceupdate;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.ui.base.BasePresenter;
import com.peldavik.qisme.appmaster.util.RxUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks the server whether this version must still be updated; once it need not, the stored flag
 * is cleared and the view goes on to sign-in.
 */
public class ForceUpdatePresenter extends BasePresenter<ForceUpdateMvpView> {

    private final DataManager dataManager;
    private Subscription subscription;

    public ForceUpdatePresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void checkForMustUpdateApp() {
        checkViewAttached();
        // Cancels a check still in flight, so repeated calls never deliver two results.
        RxUtil.unsubscribe(subscription);
        subscription = dataManager.checkForMustUpdateApp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mustUpdate -> {
                    // When an update is still required, nothing happens and the screen stays as it
                    // is.
                    if (!mustUpdate) {
                        // The flag is cleared even when the view has detached meanwhile; only the
                        // navigation needs a view.
                        dataManager.getPreferencesHelper().setMustUpdateApp(false);
                        if (isViewAttached()) {
                            getMvpView().startSignInActivity();
                        }
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels the running check after detaching, so no result arrives for this screen.
        RxUtil.unsubscribe(subscription);
    }
}
