/*
 * Checks that ringtone and notification choices made on the chat options screen for room 7 are
 * stored per room through ChatPreferencesHelper. The global defaults and room 8 keep the global
 * values.
 */
package com.peldavik.qisme.appmaster.ui.chatoptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatOptionsActivityTest extends ScreenTest {

    @Test
    public void roomGetsItsOwnRingtoneAndNotificationSwitch() throws Exception {
        ChatOptionsActivity activity = Robolectric.buildActivity(ChatOptionsActivity.class,
                ChatOptionsActivity.generateIntent(RuntimeEnvironment.getApplication(), 7L)).setup().get();

        activity.findViewById(R.id.ll_ringtone).performClick();
        // The ringtone picker fragment, tagged "ChatOptionsActivity", appears asynchronously, so
        // it is awaited before its list is read.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ChatOptionsActivity") != null);
        RecyclerView ringtones = activity.getSupportFragmentManager().findFragmentByTag("ChatOptionsActivity")
                .getView().findViewById(R.id.rv_ringtone);
        await(() -> ringtones.getChildCount() >= 2);
        // Picks list row 1. The assertion below expects this choice to store an empty string for
        // room 7.
        ringtones.getChildAt(1).performClick();
        activity.getSupportFragmentManager().findFragmentByTag("ChatOptionsActivity").getView()
                .findViewById(R.id.btn_select).performClick();
        assertEquals("", ChatPreferencesHelper.getInstance().getRingtone(7L));
        // Room 8 was never set, so it falls back to the global ringtone.
        assertEquals(ChatPreferencesHelper.getInstance().getRingtone(), ChatPreferencesHelper.getInstance().getRingtone(8L));

        // Unchecking turns notifications off for room 7 only. The vibrate box is expected to be
        // disabled with it.
        activity.<CheckBox>findViewById(R.id.cb_notification).performClick();
        assertFalse(ChatPreferencesHelper.getInstance().isEnableNotification(7L));
        assertTrue(ChatPreferencesHelper.getInstance().isEnableNotification());
        assertFalse(activity.findViewById(R.id.cb_vibrate).isEnabled());
    }
}
