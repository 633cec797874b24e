/*
 * Shows the screen that asks the user to update the app. It builds a DataManager from three shared
 * singletons, passes it to a ForceUpdatePresenter, and then reacts to the presenter through the
 * ForceUpdateMvpView callbacks. The presenter checks whether the update is still required each
 * time the screen resumes. The update button opens this package's store listing. The view is
 * attached in onCreate and detached in onDestroy, so the presenter's use of this activity falls
 * between those two calls.
 */
package com.peldavik.qisme.appmaster.ui.forceupdate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;

public class ForceUpdateActivity extends AppCompatActivity implements ForceUpdateMvpView {

    private ForceUpdatePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        // Connects the btn_update click to updateApp through ForceUpdateActivity_ViewBinding.
        ButterKnife.bind(this);
        initPresenter();
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(
                RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(),
                RealmHelper.getInstance()
        );
        presenter = new ForceUpdatePresenter(dataManager);
        presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, not only at creation, so it also runs when the user
        // comes back from the store.
        presenter.checkForMustUpdateApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @OnClick(R.id.btn_update)
    public void updateApp() {
        // A market: URI can only be opened by an installed store app. If none is installed,
        // startActivity throws ActivityNotFoundException, and the same listing is opened as a web
        // page instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void startSignInActivity() {
        startActivity(new Intent(this, QismeAuthActivity.class));
        // finish removes this screen, so pressing Back in the sign-in screen does not return here.
        finish();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
