package com.peldavik.qisme.appmaster.ui.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShortcutActivityTest extends ScreenTest {

    @Test
    public void shortcutOpensItsRoomForItsCreatorOnly() throws Exception {
        signIn("ayu@example.com");
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(server.state.userByEmail("budi@example.com").peldavikEmail)
                .build().toBlocking().first();
        long me = PreferencesHelper.getInstance().getLoggedInUser().getId();

        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), room.getId(), me + 1)).setup();
        assertEquals("This shortcut is created by another user", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        Robolectric.buildActivity(ShortcutActivity.class, ShortcutActivity.generateIntent(RuntimeEnvironment.getApplication(), room.getId(), me)).setup();
        assertEquals(room.getId(), started(ChatRoomActivity.class).<PeldavikChatRoom>getParcelableExtra("chat_room_data").getId());
    }
}
