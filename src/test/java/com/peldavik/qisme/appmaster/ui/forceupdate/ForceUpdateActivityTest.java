/*
 * Checks the forced-update flow from the main screen. A signed-in user whose server demands a
 * newer minimum version is sent to the update screen, flagged as needing an update and signed out.
 * The update button opens the store page for this package. Once the server's minimum falls,
 * resuming the update screen leads to sign-in and clears the flag.
 */
package com.peldavik.qisme.appmaster.ui.forceupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForceUpdateActivityTest extends ScreenTest {

    @Test
    public void outdatedAppIsSignedOutUntilItIsUpdated() throws Exception {
        signIn("ayu@example.com");
        // The minimum of "999" has to exceed the app's own version for the main screen to divert
        // to the update screen.
        server.state.minimumVersion = "999";
        Robolectric.setupActivity(MainActivity.class);
        started(ForceUpdateActivity.class);
        assertTrue(PreferencesHelper.getInstance().isMustUpdateApp());
        assertFalse(PreferencesHelper.getInstance().getLoggedInStatus());

        ActivityController<ForceUpdateActivity> update = Robolectric.buildActivity(ForceUpdateActivity.class).setup();
        update.get().findViewById(com.peldavik.qisme.appmaster.R.id.btn_update).performClick();
        assertEquals("market://details?id=" + update.get().getPackageName(), nextStartedActivity().getDataString());

        server.state.minimumVersion = "0";
        // Pausing and then resuming drives the screen's resume step, where the test expects the
        // version to be checked again.
        update.pause().resume();
        started(QismeAuthActivity.class);
        assertFalse(PreferencesHelper.getInstance().isMustUpdateApp());
    }
}
