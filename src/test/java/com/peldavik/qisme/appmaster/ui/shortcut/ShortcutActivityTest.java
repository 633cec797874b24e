package com.peldavik.qisme.appmaster.ui.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.auth.QAuth;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;

import com.peldavik.qisme.appmaster.service.AppFirebaseMessagingServiceTest;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The shortcut's room opens under MainActivity, as a task stack that the push test's shadow records. */
@Config(shadows = AppFirebaseMessagingServiceTest.TaskStacks.class)
public class ShortcutActivityTest extends ScreenTest {

    @Test
    public void shortcutOpensOnlyForItsCreatorSignedIn() throws Exception {
        signIn("ayu@example.com");
        long me = PreferencesHelper.getInstance().getLoggedInUser().getId();
        long room = Peldavik.buildChatRoomWith(server.state.userByEmail("budi@example.com").peldavikEmail).build().toBlocking().first().getId();

        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), room, me)).setup();
        // Robolectric hands the latest start first: the room, then MainActivity beneath it.
        assertEquals(room, started(ChatRoomActivity.class).<PeldavikChatRoom>getParcelableExtra("chat_room_data").getId());
        assertEquals(MainActivity.class.getName(), nextStartedClass());

        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), 7L, me + 1)).setup();
        assertEquals("This shortcut is created by another user", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        QAuth.Companion.getInstance().logout();
        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), 7L, me)).setup();
        assertEquals(QismeAuthActivity.class.getName(), nextStartedClass());
    }
}
