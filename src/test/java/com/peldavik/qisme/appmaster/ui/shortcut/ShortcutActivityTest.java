/*
 * Follows a pinned room shortcut from its creation in ChatRoomActivity to ShortcutActivity, which
 * decides from the signed-in user whether to open the room. A room with Budi is built through
 * Peldavik, the menu item pins a shortcut through ShortcutManager, and the shortcut's intent then
 * launches ShortcutActivity. Three cases are checked in order: the creator signed in, a different
 * creator id, and no one signed in.
 */
package com.peldavik.qisme.appmaster.ui.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.auth.QAuth;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** A room's shortcut opens the room above MainActivity, as a task stack that ScreenTest.TaskStacks records. */
@Config(shadows = ScreenTest.TaskStacks.class)
public class ShortcutActivityTest extends ScreenTest {

    @Test
    public void roomShortcutOpensTheRoomOnlyForItsCreatorSignedIn() throws Exception {
        signIn("ayu@example.com");
        long me = PreferencesHelper.getInstance().getLoggedInUser().getId();
        // toBlocking().first() waits until the room has been created before the chat screen is
        // built.
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(server.state.userByEmail("budi@example.com").peldavikEmail).build().toBlocking().first();
        ChatRoomActivity chat = Robolectric.buildActivity(ChatRoomActivity.class, ChatRoomActivity.generateIntent(
                RuntimeEnvironment.getApplication(), room, null, null, null, null, false, null)).setup().get();
        shadowOf(chat).clickMenuItem(R.id.menu_create_shortcut);
        ShortcutManager shortcuts = chat.getSystemService(ShortcutManager.class);
        await(() -> shortcuts.getPinnedShortcuts().size() == 1);
        // Clears the starts recorded so far, so the loop below reads only what the shortcut
        // launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Robolectric.buildActivity(ShortcutActivity.class, shortcuts.getPinnedShortcuts().get(0).getIntent()).setup();
        // Two starts from a background thread, MainActivity and the room above it, taken as they come.
        Map<String, Intent> started = new HashMap<>();
        // Starts are keyed by class name, so the two may arrive in either order.
        while (started.size() < 2) {
            Intent intent = nextStartedActivity();
            started.put(intent.getComponent().getClassName(), intent);
        }
        assertTrue(started.containsKey(MainActivity.class.getName()));
        assertEquals(room.getId(), started.get(ChatRoomActivity.class.getName()).<PeldavikChatRoom>getParcelableExtra("chat_room_data").getId());

        // The creator id me + 1 is not the signed-in user's id, so the shortcut is refused with a
        // toast and nothing is started.
        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), 7L, me + 1)).setup();
        assertEquals("This shortcut is created by another user", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // With QAuth signed out, even the creator's own shortcut leads to the sign-in screen.
        QAuth.Companion.getInstance().logout();
        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), 7L, me)).setup();
        assertEquals(QismeAuthActivity.class.getName(), nextStartedClass());
    }
}
