/*
 * Shows the chat settings screen: notification and vibration toggles, LED color choice, ringtone
 * choice, terms link, version label and sign-out. onCreate binds the views and loads stored values
 * from ChatPreferencesHelper, and the checkbox listeners and dialog callbacks write changes
 * straight back there. The color names, colors and selected index are built lazily on the first
 * light-dialog open and kept for the activity's life. The two arrays must stay in the same order,
 * because the chosen list position indexes both.
 */
package com.peldavik.qisme.appmaster.ui.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.ringtonepicker.RingtonePickerDialog;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.qisme.auth.ui.termsconditions.QismeAuthTermsConditionsActivity;
import com.peldavik.sdk.Peldavik;

public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.cb_notification)
    CheckBox cbNotification;

    @BindView(R.id.cb_vibrate)
    CheckBox cbVibrate;

    @BindView(R.id.version)
    TextView version;

    /**
     * Display names for the LED color dialog; colorNames[i] labels colors[i].
     */
    private String[] colorNames;

    private int[] colors;

    /**
     * -1 means not yet looked up; once set, it keeps the last choice and is not re-read from
     * preferences.
     */
    private int selectedColorIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        cbNotification.setChecked(ChatPreferencesHelper.getInstance().isEnableNotification());
        // Vibration depends on notifications, so toggling notifications enables or disables the
        // vibrate box; its checked state and stored value stay as they are.
        cbNotification.setOnCheckedChangeListener((button, isChecked) -> {
            ChatPreferencesHelper.getInstance().setEnableNotification(isChecked);
            cbVibrate.setEnabled(isChecked);
        });

        cbVibrate.setChecked(ChatPreferencesHelper.getInstance().isEnableVibration());
        cbVibrate.setOnCheckedChangeListener((button, isChecked) -> ChatPreferencesHelper.getInstance().setEnableVibration(isChecked));
        // Needed because setChecked on the notification box ran before its listener was attached,
        // so that listener never set the initial enabled state.
        cbVibrate.setEnabled(ChatPreferencesHelper.getInstance().isEnableNotification());

        String appName = Peldavik.getAppsName() + " version " + SpecificAppConfig.APP_VERSION;
        // Outside production the label gains a suffix, giving "<apps name> version <APP_VERSION> -
        // Staging".
        if (!PreferencesHelper.getInstance().isProduction()) {
            appName += " - Staging";
        }
        version.setText(appName);
    }

    @OnClick(R.id.ll_terms)
    public void openTermsAndConditions() {
        startActivity(new Intent(this, QismeAuthTermsConditionsActivity.class));
    }

    @OnClick(R.id.back)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.ll_light)
    public void showLightDialog() {
        // The dialog opens only while notifications are enabled; otherwise the tap does nothing.
        if (ChatPreferencesHelper.getInstance().isEnableNotification()) {

            if (colorNames == null || colorNames.length <= 0) {
                generateColorNames();
            }

            if (colors == null || colors.length <= 0) {
                generateColors();
            }

            // Example: if the stored LED color is Color.RED, it matches colors[2], so the dialog
            // opens with the red entry checked.
            if (selectedColorIndex < 0) {
                findSelectedColorIndex();
            }

            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(colorNames, selectedColorIndex, (dialog, item) -> {
                        // Remembers the pick so the next dialog opens on it, then stores the int
                        // color at the same index.
                        selectedColorIndex = item;
                        ChatPreferencesHelper.getInstance().setLedColor(colors[selectedColorIndex]);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.txt_cancel, (dialog, item) -> {
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Scans colors for the stored LED color and takes the first match; if nothing matches, index 0
     * (the theme primary color, labeled default) is preselected. Requires colors to be filled,
     * which showLightDialog ensures by calling generateColors first.
     */
    private void findSelectedColorIndex() {
        int ledColor = ChatPreferencesHelper.getInstance().getLedColor();
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == ledColor) {
                selectedColorIndex = i;
                break;
            }
        }

        if (selectedColorIndex == -1) {
            selectedColorIndex = 0;
        }
    }

    private void generateColors() {
        colors = new int[8];
        // Entry 0 is the theme primary color; this order must match generateColorNames.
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
        colorNames[0] = getString(R.string.txt_default);
        colorNames[1] = getString(R.string.txt_white);
        colorNames[2] = getString(R.string.txt_red);
        colorNames[3] = getString(R.string.txt_green);
        colorNames[4] = getString(R.string.txt_blue);
        colorNames[5] = getString(R.string.txt_yellow);
        colorNames[6] = getString(R.string.txt_cyan);
        colorNames[7] = getString(R.string.txt_magenta);
    }

    @OnClick(R.id.ll_ringtone)
    public void chooseRingtone() {
        RingtonePickerDialog dialog = RingtonePickerDialog.newInstance(-1L);
        // The listener stores the picked ringtone's URI as a string in chat preferences.
        dialog.setRingtonePickerListener(
                ringtone -> ChatPreferencesHelper.getInstance().setRingtone(ringtone.getRingtoneUri().toString())
        );
        // The class's simple name serves as the fragment tag.
        dialog.show(getSupportFragmentManager(), SettingsActivity.class.getSimpleName());
    }

    @OnClick(R.id.ll_sign_out)
    public void signOut() {
        new AlertDialog.Builder(this)
                .setTitle("Sign out")
                .setMessage("Are you sure want to sign out?")
                .setPositiveButton("Yes", (dialog, i) -> {

                    // A DataManager is built here from the shared Retrofit, preferences and Realm
                    // singletons just for the sign-out call.
                    DataManager dataManager = new DataManager(
                            RetrofitService.Creator.getInstance(),
                            PreferencesHelper.getInstance(),
                            RealmHelper.getInstance()
                    );

                    dataManager.signOut();

                    Intent intent = new Intent(this, QismeAuthActivity.class);
                    // NEW_TASK plus CLEAR_TASK removes this screen and every other activity in the
                    // task, so back cannot return into the signed-out app.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.txt_cancel, (dialog, item) -> dialog.dismiss())
                .show();
    }
}
