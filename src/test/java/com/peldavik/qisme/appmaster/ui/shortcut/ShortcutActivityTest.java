package com.peldavik.qisme.appmaster.ui.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.auth.QAuth;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The shortcut's refusals. Its way into the room (a TaskStackBuilder under MainActivity) goes
 * through startActivitiesAsUser, which Robolectric 4.18 does not record.
 */
public class ShortcutActivityTest extends ScreenTest {

    @Test
    public void shortcutOpensOnlyForItsCreatorSignedIn() throws Exception {
        signIn("ayu@example.com");
        long me = PreferencesHelper.getInstance().getLoggedInUser().getId();

        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), 7L, me + 1)).setup();
        assertEquals("This shortcut is created by another user", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        QAuth.Companion.getInstance().logout();
        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), 7L, me)).setup();
        assertEquals(QismeAuthActivity.class.getName(), nextStartedClass());
    }
}
