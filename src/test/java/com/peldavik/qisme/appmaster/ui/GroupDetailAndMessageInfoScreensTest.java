/*
 * Drives the group detail, rename, message info and first-run contact sync screens under
 * Robolectric against the stub server. Each UI action is checked twice: on screen, and in the
 * server's room record. Most tests start with openDetail, which returns that live record, so the
 * assertions read its name, admins and members directly. Robolectric only records activities
 * started for a result. The tests therefore take the recorded intent, build the target screen
 * themselves and hand its result back with receiveResult. Dialog actions are chosen by visible
 * text through pick.
 */
package com.peldavik.qisme.appmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.RealmInt;
import com.peldavik.qisme.appmaster.ui.changegroupname.ChangeGroupNameActivity;
import com.peldavik.qisme.appmaster.ui.contactsync.ContactSyncActivity;
import com.peldavik.qisme.appmaster.ui.groupdetail.GroupDetailActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.messageinfo.MessageInfoActivity;
import com.peldavik.qisme.appmaster.ui.profile.ProfileActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubState;

/** Group detail, change group name, message info and the new user's first-run sync, as Ayu. */
public class GroupDetailAndMessageInfoScreensTest extends AyuScreenTest {
    @Test
    public void renameGoesThroughChangeGroupNameAndShowsInTheDetail() throws Exception {
        // The returned server room object is live, so after the rename its name field can be read
        // without fetching again.
        StubState.Room trip = openDetail("budi@example.com");
        // The shared controller is pointed at the rename screen below. The detail's controller is
        // kept here so its result can be delivered and it can be restored at the end.
        ActivityController<? extends Activity> detail = controller;
        view(R.id.button_edit_group_name).performClick();
        // The edit button starts the rename screen for a result. Robolectric only records that
        // intent, so it is taken here and opened by hand.
        Intent rename = shadowOf(detail.get()).getNextStartedActivityForResult().intent;

        open(ChangeGroupNameActivity.class, rename);
        // The rename screen must come up already filled with the group's current name.
        assertEquals("Trip", this.<EditText>view(R.id.et_group_name).getText().toString());
        this.<EditText>view(R.id.et_group_name).setText("Liburan");
        view(R.id.submit).performClick();
        // Submitting saves in the background and then finishes the screen. Once it is finishing,
        // the server room already carries the new name.
        await(() -> controller.get().isFinishing());
        assertEquals("Liburan", trip.name);

        // Feeds the rename screen's result intent back to the detail screen as the system would.
        // The rename screen is then torn down and the detail made current again.
        shadowOf(detail.get()).receiveResult(rename, Activity.RESULT_OK, shadowOf(controller.get()).getResultIntent());
        controller.pause().stop().destroy();
        controller = detail;
        assertEquals("Liburan", text(R.id.group_name));
    }

    @Test
    public void renamingWithADescriptionKeepsTheGroupAvatar() {
        befriend("budi@example.com");
        // The group is made through the chat SDK, then its server record is looked up by that room
        // id to note the avatar before renaming.
        StubState.Room trip = server.state.room(group("Trip", "budi@example.com").getId());
        String avatar = trip.avatarUrl;

        // Renames through the data manager with a description and blocks until done. The avatar
        // URL must come through unchanged.
        dataManager().changeGroupName(trip.id, "Liburan", "Ke pantai").toBlocking().first();
        assertEquals("Liburan", trip.name);
        assertEquals(avatar, trip.avatarUrl);
    }

    @Test
    public void pictureFromTheGalleryIsCroppedAndBecomesTheGroupAvatar() throws Exception {
        StubState.Room trip = openDetail("budi@example.com");
        ActivityController<? extends Activity> detail = controller;
        // Registers an activity answering image GET_CONTENT intents in Robolectric's package
        // manager, so the gallery intent has somewhere to resolve.
        ComponentName gallery = new ComponentName("com.example.gallery", "Gallery");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);

        view(R.id.button_edit_picture).performClick();
        // Item index 1 of the picture dialog is clicked. The assertion below confirms that it
        // starts a GET_CONTENT pick.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Writes a real 40 by 30 PNG into the cache, so the cropper has a decodable image behind
        // the returned file Uri.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Returning the picked picture makes the detail screen start the cropper for a result.
        // That intent is run in a real CropImageActivity.
        Intent crop = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        clickCrop(cropper.get());
        // The cropper's own result code and intent are delivered back to the detail screen, which
        // goes on to upload the crop.
        shadowOf(detail.get()).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());

        // Passes once the server's avatar URL begins with the stub server's URL, meaning the
        // upload and the group update both reached it.
        await(() -> trip.avatarUrl.startsWith(server.url()));
    }

    @Test
    public void adminMakesAMemberAdminAndRevokesIt() throws Exception {
        StubState.Room trip = openDetail("budi@example.com");
        // Member ids on the server are longs. The local Realm list stores them as RealmInt, hence
        // the int cast below.
        long budi = user("budi@example.com").id;

        // Tapping a member row opens its action dialog. Add Admin has to reach both the server's
        // admin set and the row's admin badge.
        member("Budi Santoso").performClick();
        pick("Add Admin");
        await(() -> trip.admins.contains(budi) && adminBadgeShown("Budi Santoso"));

        member("Budi Santoso").performClick();
        pick("Remove Admin");
        await(() -> !trip.admins.contains(budi) && !adminBadgeShown("Budi Santoso"));

        // The screen goes to the background before the server answers.
        member("Budi Santoso").performClick();
        pick("Add Admin");
        // Pauses straight after choosing. The wait below therefore checks the server and the local
        // Realm chatroom's admin list, not the paused screen.
        controller.pause();
        await(() -> trip.admins.contains(budi) && dataManager().getRealmHelper()
                .getChatroomByPeldavikId(String.valueOf(trip.id)).getGroupAdmins().contains(new RealmInt((int) budi)));
        // Lets the late response land and drains the looper while paused, then resumes with that
        // result already applied.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
    }

    @Test
    public void adminRemovesAMemberAndTheCountFollows() throws Exception {
        StubState.Room trip = openDetail("budi@example.com", "citra@example.com");
        // Three rows: the two members plus the signed-in admin, matching openDetail's wait for
        // emails.length + 1.
        assertEquals(3, this.<ViewGroup>view(R.id.member_container).getChildCount());

        member("Citra Dewi").performClick();
        pick("Remove");
        // Removal shrinks the rows to 2. The title then reads the txt_members_count format filled
        // with 2.
        await(() -> this.<ViewGroup>view(R.id.member_container).getChildCount() == 2);
        assertFalse(trip.members.contains(user("citra@example.com").id));
        assertEquals(String.format(controller.get().getString(R.string.txt_members_count), 2), text(R.id.member_title));
    }

    @Test
    public void leavingTheGroupGoesToTheMainScreen() throws Exception {
        StubState.Room trip = openDetail("budi@example.com");
        // Leaving asks for confirmation first, and the dialog's positive button confirms.
        view(R.id.button_leave_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // started skips any other started activities until MainActivity, and fails by timeout if
        // it never comes.
        started(MainActivity.class);
        assertFalse(trip.members.contains(user("ayu@example.com").id));
    }

    @Test
    public void messageInfoListsWhoReadAndWhoReceived() throws Exception {
        befriend("budi@example.com", "citra@example.com");
        PeldavikChatRoom room = group("Trip", "budi@example.com", "citra@example.com");
        // Posted through the signed-in user's SDK, so the comment belongs to that user. One member
        // then marks it read and the other only received.
        PeldavikComment comment = PeldavikApi.getInstance()
                .postComment(PeldavikComment.generateMessage(room.getId(), "Sudah baca?")).toBlocking().first();
        status("budi@example.com", room, "last_comment_read_id", comment.getId());
        status("citra@example.com", room, "last_comment_received_id", comment.getId());
        // Fetches the room again after both marks and stores it locally, so the data store holds
        // the members' updated marks.
        Peldavik.getDataStore().addOrUpdate(PeldavikApi.getInstance().getChatRoom(room.getId()).toBlocking().first());

        open(MessageInfoActivity.class, MessageInfoActivity.generateIntent(RuntimeEnvironment.getApplication(), comment));
        RecyclerView list = view(R.id.recyclerview);
        // Also waits for row 1 to be bound, because row reads a view holder that exists only for
        // laid-out positions.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // Each row text is its section title and the member's name joined by a space.
        assertEquals("Read by Budi Santoso", row(list, 0));
        assertEquals("Delivered to Citra Dewi", row(list, 1));
    }

    @Test
    public void firstRunSyncRoutesAUserWithoutANameToTheProfile() throws Exception {
        // Starts with no chat SDK user. The sync screen is expected to send this account to
        // ProfileActivity and finish itself.
        Peldavik.clearUser();
        signIn("eka@example.com");
        open(ContactSyncActivity.class, null);
        started(ProfileActivity.class);
        assertTrue(controller.get().isFinishing());
    }

    /** A group of Ayu (its admin) and the users, and its detail screen open; the group on the app server. */
    private StubState.Room openDetail(String... emails) throws Exception {
        befriend(emails);
        PeldavikChatRoom room = group("Trip", emails);
        // The detail intent is built from the app's own Chatroom, looked up by the SDK room id
        // through the data manager.
        Chatroom chatroom = dataManager().getChatroomByPeldavikRoomId(room.getId()).toBlocking().first();
        open(GroupDetailActivity.class, GroupDetailActivity.generateIntent(RuntimeEnvironment.getApplication(), chatroom));
        // Waits until every member row plus the signed-in user's own row exists, so callers can
        // look rows up by name at once.
        await(() -> this.<ViewGroup>view(R.id.member_container).getChildCount() == emails.length + 1);
        return server.state.room(room.getId());
    }

    /**
     * Matches the exact text of each row's name view. Inside await, the AssertionError for a
     * missing name ends the wait at once instead of retrying.
     */
    private View member(String name) {
        ViewGroup members = view(R.id.member_container);
        for (int i = 0; i < members.getChildCount(); i++) {
            View member = members.getChildAt(i);
            if (name.equals(((TextView) member.findViewById(R.id.name)).getText().toString())) return member;
        }
        throw new AssertionError(name);
    }

    /**
     * The admin badge counts as shown only when it is VISIBLE; INVISIBLE and GONE both read as
     * absent.
     */
    private boolean adminBadgeShown(String name) {
        return member(name).findViewById(R.id.tvIsAdmin).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the first item of the latest dialog whose text equals item. It throws if the dialog
     * offers no such action.
     */
    private void pick(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (item.equals(dialog.getListView().getAdapter().getItem(i).toString())) {
                dialog.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item);
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains "Crop", ignoring case. The first
     * match is clicked, and an empty list throws.
     */
    private static void clickCrop(Activity cropper) {
        ArrayList<View> buttons = new ArrayList<>();
        cropper.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    /**
     * For example, a section title "Read by" and a name give "Read by " followed by the name.
     */
    private static String row(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.section_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.name)).getText();
    }

    /** The member's read or received mark on the chat server, sent as that member's SDK would. */
    private void status(String email, PeldavikChatRoom room, String mark, long commentId) throws Exception {
        // Posts {"room_id":…, mark: id} with the member's SDK id and token headers, so the server
        // records the mark as coming from that member.
        call(post("/api/v2/sdk/update_comment_status", RequestBody.create(MediaType.parse("application/json"),
                "{\"room_id\":" + room.getId() + ",\"" + mark + "\":" + commentId + "}"))
                .header("PELDAVIK_SDK_USER_ID", user(email).peldavikEmail).header("PELDAVIK_SDK_TOKEN", sdkToken(email)));
    }
}
