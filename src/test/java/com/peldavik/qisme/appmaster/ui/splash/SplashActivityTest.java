/*
 * Checks where SplashActivity sends the user. A required update outranks a signed-in session and
 * starts ForceUpdateActivity. A chat user still set up after a QAuth logout is cleared before
 * QismeAuthActivity starts.
 */
package com.peldavik.qisme.appmaster.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.forceupdate.ForceUpdateActivity;
import com.peldavik.qisme.auth.QAuth;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.sdk.Peldavik;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends ScreenTest {

    @Test
    public void requiredUpdateWinsOverASignedInUser() throws Exception {
        signIn("ayu@example.com");
        PreferencesHelper.getInstance().setMustUpdateApp(true);
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(ForceUpdateActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void staleChatUserIsSignedOutBeforeSignIn() throws Exception {
        signIn("ayu@example.com");
        // Only QAuth is signed out, so the Peldavik user set up by signIn is still there for
        // SplashActivity to find.
        QAuth.Companion.getInstance().logout();
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(QismeAuthActivity.class.getName(), nextStartedClass());
        assertFalse(Peldavik.hasSetupUser());
    }
}
