/*
 * Checks that Tracker.track lands in Mixpanel's on-disk SQLite queue by reading the database file
 * directly. Tracker.init must come first, and because Mixpanel's worker thread writes the queue,
 * waitForEvent polls the file rather than reading it once.
 */
package com.peldavik.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackerTest {

    /** A tracked event reaches Mixpanel's queue with the app id, the version and the custom properties nested. */
    @Test
    public void trackQueuesEventWithAppIdVersionAndNestedProperties() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Tracker.init(context, Tracker.Config.Builder().setMixpanelToken("token").setPeldavikAppId("qisme").build());

        // The custom app_id must not replace the tracker's own; it ends up nested under
        // additional_params.
        Tracker.track(EventName.SPLASHSCREEN, new JSONObject().put("app_id", "other"));

        JSONObject event = waitForEvent(context, EventName.SPLASHSCREEN);
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("qisme", properties.getString("app_id"));
        // The version is the app's versionName as the package manager reports it.
        assertEquals(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                properties.getString("version"));
        assertEquals("other", properties.getJSONObject("additional_params").getString("app_id"));
    }

    /**
     * Up to 100 tries, 100 ms apart, about 10 s in all; it returns the first queued event with the
     * given name.
     */
    private static JSONObject waitForEvent(Context context, String name) throws Exception {
        File db = context.getDatabasePath("mixpanel");
        for (int i = 0; i < 100; i++) {
            if (db.exists()) {
                // Read-only, so the worker thread's writes are not disturbed.
                try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                     Cursor cursor = database.rawQuery("SELECT data FROM events", null)) {
                    while (cursor.moveToNext()) {
                        JSONObject event = new JSONObject(cursor.getString(0));
                        if (name.equals(event.getString("event"))) {
                            return event;
                        }
                    }
                } catch (android.database.sqlite.SQLiteException notYet) {
                    // the table is created by Mixpanel's worker thread
                }
            }
            Thread.sleep(100);
        }
        // Fails the test; the return after it only satisfies the compiler.
        assertTrue("no event was queued", false);
        return null;
    }
}
