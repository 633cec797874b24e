/*
 * Checks three SettingsActivity actions: picking an LED colour, choosing the default ringtone in
 * the picker fragment, and signing out. Each test opens the activity, taps a row, answers the
 * dialog or picker that appears, then reads ChatPreferencesHelper, PreferencesHelper, Peldavik or
 * server.state to see the effect.
 */
package com.peldavik.qisme.appmaster.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v7.app.AlertDialog;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.sdk.Peldavik;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SettingsActivityTest extends ScreenTest {

    @Test
    public void ledColourIsStored() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.ll_light).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(Color.RED, ChatPreferencesHelper.getInstance().getLedColor());
    }

    @Test
    public void defaultRingtoneIsTheNotificationSound() throws Exception {
        // Starts from an empty ringtone, so the value checked at the end can only come from the
        // picker.
        ChatPreferencesHelper.getInstance().setRingtone("");
        // A tapped row is played: the player is told of the sound it may be given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo());
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.ll_ringtone).performClick();
        // The picker is a fragment tagged "SettingsActivity" that is added after the tap, so its
        // view is read only once it exists.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("SettingsActivity") != null);
        View picker = activity.getSupportFragmentManager().findFragmentByTag("SettingsActivity").getView();
        RecyclerView ringtones = picker.findViewById(R.id.rv_ringtone);
        // Waiting for at least two rows ensures the list has loaded. Row 0 is the default
        // notification sound, as the final assertion shows.
        await(() -> ringtones.getChildCount() >= 2);
        ringtones.getChildAt(0).performClick();
        picker.findViewById(R.id.btn_select).performClick();
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI.toString(), ChatPreferencesHelper.getInstance().getRingtone());
    }

    @Test
    public void signOutEndsTheSessionOnTheServer() throws Exception {
        signIn("ayu@example.com");
        // The token is kept before sign-out so the server can be asked afterwards whether it still
        // maps to a user.
        String token = PreferencesHelper.getInstance().getAccessToken();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.ll_sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(QismeAuthActivity.class.getName(), nextStartedClass());
        assertFalse(PreferencesHelper.getInstance().getLoggedInStatus());
        assertFalse(Peldavik.hasSetupUser());
        // The server-side sign-out can finish after the local one, so the test waits for the token
        // to be gone.
        await(() -> server.state.userByToken(token) == null);
        assertNull(server.state.userByToken(token));
    }
}
