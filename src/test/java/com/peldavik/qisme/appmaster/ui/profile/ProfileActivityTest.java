package com.peldavik.qisme.appmaster.ui.profile;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubState;

public class ProfileActivityTest extends ScreenTest {

    @Test
    public void editedProfileIsSavedOnTheServer() throws Exception {
        signIn("ayu@example.com");
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        EditText name = activity.findViewById(R.id.et_name), status = activity.findViewById(R.id.et_status);
        assertEquals("Ayu Lestari", name.getText().toString());
        assertEquals("Coffee first", status.getText().toString());

        name.setText("Ayu L.");
        status.setText("Tea now");
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals(MainActivity.class.getName(), nextStartedClass());
        StubState.User ayu = server.state.userByEmail("ayu@example.com");
        assertEquals("Ayu L. / Tea now", ayu.fullname + " / " + ayu.description);
        assertEquals("Ayu L.", PreferencesHelper.getInstance().getLoggedInUser().getFullname());
    }
}
