/*
 * Picks the first screen at app launch. A pending forced update wins over everything, then a
 * logged-in user goes to MainActivity. Otherwise the auth path runs. If the SDK still has a user
 * set up, the session is signed out and auth opens at once. On a clean first launch, auth or
 * onboarding opens after a 1.5 s delay posted on the handler, which onDestroy clears. Every route
 * goes through gotoActivity, which finishes the splash so Back does not return to it.
 */
package com.peldavik.qisme.appmaster.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.forceupdate.ForceUpdateActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.pager.PagerActivity;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.tracker.Tracker;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the delayed navigation posted in onCreate so onDestroy can drop it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Tracker.track("splashscreen");

        // Checking the update flag first means a logged-in user who must update never reaches
        // MainActivity.
        if (PreferencesHelper.getInstance().isMustUpdateApp()) {
            gotoActivity(ForceUpdateActivity.class, true);
        } else if (PreferencesHelper.getInstance().getLoggedInStatus()) {
            gotoActivity(MainActivity.class, true);
        } else { // User has not signed in, go to auth activity
            // The local login flag is off but the SDK still holds a user, so that leftover session
            // is cleared before auth is shown.
            if (Peldavik.hasSetupUser()) {
                signOut();
            } else {
                // Clean first launch: keep the splash visible for 1.5 s before auth (or onboarding).
                handler.postDelayed(this::navigateToAuth, 1500L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving within the delay cancels the pending start of auth.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void navigateToAuth() {
        gotoActivity(getNextActivity(), false);
    }

    private void signOut() {
        QismeMasterApp.getInstance().getDataManager().signOut(true);
        gotoActivity(QismeAuthActivity.class, false);
    }

    /**
     * Onboarding is only offered on the clean first-launch path; the sign-out path always goes
     * straight to QismeAuthActivity.
     */
    private Class<? extends AppCompatActivity> getNextActivity() {
        return SpecificAppConfig.ONBOARDING_FEATURE ? PagerActivity.class : QismeAuthActivity.class;
    }

    /**
     * cleanStack only turns off the transition animation, through the NO_ANIMATION flag and a zero
     * pending transition. It sets no task-clearing flags.
     */
    private void gotoActivity(Class<?> activity, boolean cleanStack) {
        Intent intent = new Intent(this, activity);
        if (cleanStack) intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        if (cleanStack) overridePendingTransition(0, 0);
        // Finishing here keeps the splash out of the back stack on every route.
        finish();
    }
}
