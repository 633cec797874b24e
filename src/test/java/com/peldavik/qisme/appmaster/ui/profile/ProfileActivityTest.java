/*
 * Exercises ProfileActivity for a signed-in user: saving an edited name and status, and replacing
 * the avatar with a camera photo passed through CropImageActivity. The first test edits the
 * fields, taps save, and checks that MainActivity starts next and that both the server's user
 * record and the locally stored logged-in user hold the new values. The second test registers an
 * activity that accepts the camera intent and writes a PNG to the path the app asked for. It then
 * hands the crop result back and waits until the server's avatar URL points at the server.
 */
package com.peldavik.qisme.appmaster.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.sdk.chat.core.data.local.PeldavikCacheManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import stubserver.StubState;

public class ProfileActivityTest extends ScreenTest {

    @Test
    public void editedProfileIsSavedOnTheServer() throws Exception {
        signIn("ayu@example.com");
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        EditText name = activity.findViewById(R.id.et_name), status = activity.findViewById(R.id.et_status);
        // The fields open filled with the signed-in user's values from the server.
        assertEquals("Ayu Lestari", name.getText().toString());
        assertEquals("Coffee first", status.getText().toString());

        name.setText("Ayu L.");
        status.setText("Tea now");
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals(MainActivity.class.getName(), nextStartedClass());
        StubState.User ayu = server.state.userByEmail("ayu@example.com");
        // Both edited fields must have reached the server's user record; joining them lets one
        // assertion compare both.
        assertEquals("Ayu L. / Tea now", ayu.fullname + " / " + ayu.description);
        // The locally kept logged-in user is updated as well, not only the server's copy.
        assertEquals("Ayu L.", PreferencesHelper.getInstance().getLoggedInUser().getFullname());
    }

    @Test
    public void photoFromTheCameraIsCroppedAndBecomesTheAvatar() throws Exception {
        signIn("ayu@example.com");
        // Without an activity that handles ACTION_IMAGE_CAPTURE in the default category, nothing
        // resolves the camera intent, so one is registered here.
        ComponentName camera = new ComponentName("com.example.camera", "Camera");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        // FileProvider keeps the roots it read first, in an earlier test's files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so get(null) reads it. Clearing it makes FileProvider read its roots
        // again for this test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);

        activity.findViewById(R.id.iv_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its photo where the app asked, the file it made for it.
        try (FileOutputStream out = new FileOutputStream(Uri.parse(PeldavikCacheManager.getInstance().getLastImagePath()).getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data intent, so the photo exists only in the file written above.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The app's crop intent runs in the real CropImageActivity, so its result code and intent
        // come from the library itself.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // The Crop button is found by its text in the decor view, and the first match is tapped.
        cropper.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The cropper's result is delivered back to ProfileActivity for the request that started
        // it.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        StubState.User ayu = server.state.userByEmail("ayu@example.com");
        // The upload completes off the test thread, so the check repeats until the avatar URL
        // starts with this server's URL.
        await(() -> ayu.avatarUrl.startsWith(server.url()));
    }
}
