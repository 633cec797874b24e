/*
 * Signs in, starts MainActivity and expects it to launch AnnouncementActivity. That screen is
 * built from the recorded intent. It has to show the seeded announcement text and finish on
 * Continue.
 */
package com.peldavik.qisme.appmaster.ui.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnnouncementActivityTest extends ScreenTest {

    @Test
    public void mainScreenShowsTheLastAnnouncement() throws Exception {
        signIn("ayu@example.com");
        Robolectric.setupActivity(MainActivity.class);
        // started waits past any other activities MainActivity starts first, and returns the
        // announcement's own intent.
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class, started(AnnouncementActivity.class)).setup().get();
        assertEquals("Welcome to Qisme: find your friends in Contacts.",
                activity.<TextView>findViewById(R.id.tvContent).getText().toString());
        activity.findViewById(R.id.btnContinue).performClick();
        assertTrue(activity.isFinishing());
    }
}
