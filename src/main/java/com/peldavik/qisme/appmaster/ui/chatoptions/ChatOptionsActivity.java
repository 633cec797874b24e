/*
 * Shows the notification settings for one chat room, whose long id comes from the intent. Each
 * control reads and writes ChatPreferencesHelper directly. The notification and vibration
 * checkboxes switch per-room flags, the light row opens a single-choice color dialog, and the
 * ringtone row opens RingtonePickerDialog. When either the global notification setting or the
 * room's own notification is off, the vibration checkbox and the light and ringtone rows do
 * nothing.
 */
package com.peldavik.qisme.appmaster.ui.chatoptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ringtonepicker.RingtonePickerDialog;

public class ChatOptionsActivity extends AppCompatActivity {

    /**
     * Key for the room id extra; -1 is the default and means no id was supplied.
     */
    private static final String EXTRA_ROOM_ID = "room_id";

    private long peldavikRoomId;
    /**
     * Read once in onCreate, so the light and ringtone handlers do not see a change to the global
     * setting made while this screen is open.
     */
    private boolean globalNotification;

    @BindView(R.id.cb_notification)
    CheckBox cbNotification;
    @BindView(R.id.cb_vibrate)
    CheckBox cbVibrate;

    public static Intent generateIntent(Context context, long peldavikRoomId) {
        Intent intent = new Intent(context, ChatOptionsActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, peldavikRoomId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_options);
        ButterKnife.bind(this);

        resolvePeldavikRoomId(savedInstanceState);

        // Each checkbox gets its starting state before its listener is attached, so restoring the
        // state does not write the same value back to preferences.
        cbNotification.setChecked(ChatPreferencesHelper.getInstance().isEnableNotification(peldavikRoomId));
        // Turning room notifications off also disables the vibration checkbox, which only applies
        // while notifications are on.
        cbNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ChatPreferencesHelper.getInstance().setEnableNotification(peldavikRoomId, isChecked);
            cbVibrate.setEnabled(isChecked);
        });

        cbVibrate.setChecked(ChatPreferencesHelper.getInstance().isEnableVibration(peldavikRoomId));
        cbVibrate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ChatPreferencesHelper.getInstance().setEnableVibration(peldavikRoomId, isChecked);
        });

        // Vibration starts enabled only when the room's notifications are on, matching what the
        // notification listener does on later changes.
        cbVibrate.setEnabled(ChatPreferencesHelper.getInstance().isEnableNotification(peldavikRoomId));

        globalNotification = ChatPreferencesHelper.getInstance().isEnableNotification();

        // With global notifications off, both checkboxes are locked whatever the per-room values
        // are.
        if (!globalNotification) {
            cbNotification.setEnabled(false);
            cbVibrate.setEnabled(false);
        }
    }

    private void resolvePeldavikRoomId(Bundle savedInstanceState) {
        peldavikRoomId = getIntent().getLongExtra(EXTRA_ROOM_ID, -1);
        if (peldavikRoomId == -1 && savedInstanceState != null) {
            peldavikRoomId = savedInstanceState.getLong(EXTRA_ROOM_ID, -1);
        }
        if (peldavikRoomId == -1) {
            finish();
            return;
        }
    }

    @OnClick(R.id.back)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.ll_light)
    public void showLightDialog() {
        // Does nothing while either global or room notifications are off, matching the disabled
        // checkboxes.
        if (!globalNotification || !ChatPreferencesHelper.getInstance().isEnableNotification(peldavikRoomId)) {
            return;
        }

        if (colorNames == null || colorNames.length <= 0) {
            generateColorNames();
        }

        if (colors == null || colors.length <= 0) {
            generateColors();
        }

        // colors must be filled before this lookup, which scans it. The index is cached, so later
        // openings show the last pick made in this dialog instead of reading preferences again.
        if (selectedColorIndex < 0) {
            findSelectedColorIndex();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Choosing an item stores colors[which] for the room and closes the dialog; for example,
        // picking "Red" (index 2) saves Color.RED.
        builder.setSingleChoiceItems(colorNames, selectedColorIndex, (dialog, which) -> {
            selectedColorIndex = which;
            ChatPreferencesHelper.getInstance().setLedColor(peldavikRoomId, colors[selectedColorIndex]);
            dialog.dismiss();
        }).setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * -1 means the index has not been looked up yet. colors and colorNames are parallel arrays
     * filled on first use, each index pairing a stored value with its label.
     */
    private int selectedColorIndex = -1;
    private int[] colors;
    private String[] colorNames;

    private void findSelectedColorIndex() {
        int currentLedColor = ChatPreferencesHelper.getInstance().getLedColor(peldavikRoomId);
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            if (color == currentLedColor) {
                selectedColorIndex = i;
                break;
            }
        }

        // A stored color that is not in the list falls back to index 0, shown as "Default"; a
        // stored Color.GREEN instead matches at index 3.
        if (selectedColorIndex == -1) {
            selectedColorIndex = 0;
        }
    }

    private void generateColors() {
        colors = new int[8];

        // Index 0 is the app's primary color, labelled Default in generateColorNames; the two
        // arrays must keep the same order and length.
        colors[0] = ContextCompat.getColor(this, R.color.colorPrimary);
        colors[1] = Color.WHITE;
        colors[2] = Color.RED;
        colors[3] = Color.GREEN;
        colors[4] = Color.BLUE;
        colors[5] = Color.YELLOW;
        colors[6] = Color.CYAN;
        colors[7] = Color.MAGENTA;
    }

    private void generateColorNames() {
        colorNames = new String[8];

        colorNames[0] = "Default";
        colorNames[1] = "White";
        colorNames[2] = "Red";
        colorNames[3] = "Green";
        colorNames[4] = "Blue";
        colorNames[5] = "Yellow";
        colorNames[6] = "Cyan";
        colorNames[7] = "Magenta";
    }

    @OnClick(R.id.ll_ringtone)
    public void chooseRingtone() {
        if (!globalNotification || !ChatPreferencesHelper.getInstance().isEnableNotification(peldavikRoomId)) {
            return;
        }

        RingtonePickerDialog rpDialogFragment = RingtonePickerDialog.newInstance(peldavikRoomId);
        // The chosen ringtone is saved at once through the listener, as its URI string.
        rpDialogFragment.setRingtonePickerListener(ringtone -> {
            ChatPreferencesHelper.getInstance().setRingtone(peldavikRoomId, ringtone.getRingtoneUri().toString());
        });
        rpDialogFragment.show(getSupportFragmentManager(), ChatOptionsActivity.class.getSimpleName());
    }
    private static final int RC_CHOOSE_RINGTONE = 148;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a ringtone picker result that arrives under RC_CHOOSE_RINGTONE and stores the
        // picked URI; a null URI leaves the stored ringtone unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_RINGTONE) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                ChatPreferencesHelper.getInstance().setRingtone(peldavikRoomId, uri.toString());
            }
        }
    }
}
