/*
 * Opens a chat room from a home-screen shortcut. generateIntent packs the room id and the
 * creator's user id into the intent. onCreate then checks three things in order: the login state,
 * a room id being present, and the creator matching the logged-in user. Only when all three pass
 * does it hand the room id to ChatRoomNavigator, with MainActivity as the parent screen.
 */
package com.peldavik.qisme.appmaster.ui.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;

public class ShortcutActivity extends AppCompatActivity {
    private static final String EXTRA_ROOM_ID = "room_id";
    private static final String EXTRA_CREATED_BY = "created_by";

    /**
     * Both extras are longs, and onCreate reads them back with -1 as the default when an extra is
     * absent.
     */
    public static Intent generateIntent(Context context, long roomId, long createdBy) {
        Intent intent = new Intent(context, ShortcutActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_CREATED_BY, createdBy);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user goes to auth in a fresh task. FLAG_ACTIVITY_CLEAR_TASK removes any
        // existing activities of the app from that task.
        if (!PreferencesHelper.getInstance().getLoggedInStatus()) {
            Intent intent = new Intent(this, QismeAuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }

        long roomId = getIntent().getLongExtra(EXTRA_ROOM_ID, -1L);

        // -1 is the default from getLongExtra, so an intent without a room id stops here.
        if (roomId == -1L) {
            Toast.makeText(this, "Room not found!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A shortcut made under one account does not open for another. For example, created_by 7
        // while user 9 is logged in shows this toast and finishes.
        if (getIntent().getLongExtra(EXTRA_CREATED_BY, -1L) != PreferencesHelper.getInstance().getLoggedInUser().getId()) {
            Toast.makeText(this, "This shortcut is created by another user", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ChatRoomNavigator.openChatRoom(this, roomId)
                .withParentClass(MainActivity.class)
                .start();
        // A zero enter and exit animation makes the jump from the launcher to the chat room show
        // no transition.
        overridePendingTransition(0, 0);
    }
}
