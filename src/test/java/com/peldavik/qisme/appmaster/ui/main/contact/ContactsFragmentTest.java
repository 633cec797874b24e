/*
 * Drives MainActivity's contact list against the server state that ScreenTest provides. Each test
 * signs in, adds Budi to Ayu's contacts under a lock on server.state, then opens MainActivity and
 * waits for rv_contacts to fill. The first test toggles a favourite with a row's star and checks
 * both the rendered groups and the server's favourites set. The second taps photos to open the
 * profile and contact pop-ups and follows each one to the activity it starts. rows() flattens the
 * whole adapter into one string, so a single equality check covers order and group headers.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.profile.ProfileActivity;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubserver.StubState;

/** A chat opens above MainActivity, as a task stack that ScreenTest.TaskStacks records. */
@Config(shadows = ScreenTest.TaskStacks.class)
public class ContactsFragmentTest extends ScreenTest {

    @Test
    public void contactsAreGroupedAndTheStarMakesAFavourite() throws Exception {
        signIn("ayu@example.com");
        StubState.User ayu = server.state.userByEmail("ayu@example.com"), budi = server.state.userByEmail("budi@example.com");
        // The server answers requests from this same state object, so the contact is added under
        // its lock before MainActivity loads.
        synchronized (server.state) {
            ayu.contacts.add(budi.id);
        }
        RecyclerView list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.rv_contacts);
        // Expected order: own profile, official account, then contacts. Each name follows its
        // group's header, and rows() adds the trailing comma and space.
        String grouped = "Profile: Ayu Lestari, Official Account: Qisme Official, Contact: Budi Santoso, ";
        await(() -> rows(list).equals(grouped));

        // Row 2 is Budi's contact row. Its star makes him a favourite, which adds a Favorite group
        // before Contact, so he appears twice.
        list.getChildAt(2).findViewById(R.id.iv_favorite).performClick();
        await(() -> rows(list).equals("Profile: Ayu Lestari, Official Account: Qisme Official, "
                + "Favorite: Budi Santoso, Contact: Budi Santoso, "));
        assertTrue(ayu.favorites.contains(budi.id));

        // After the favourite is added, row 2 is Budi's Favorite row. Its star removes him again,
        // which must restore the first grouping.
        list.getChildAt(2).findViewById(R.id.iv_favorite).performClick();
        await(() -> rows(list).equals(grouped));
        assertEquals(0, ayu.favorites.size());
    }

    @Test
    public void photoTapsOpenTheOwnProfileAndAContactsPopUp() throws Exception {
        signIn("ayu@example.com");
        StubState.User budi = server.state.userByEmail("budi@example.com");
        synchronized (server.state) {
            server.state.userByEmail("ayu@example.com").contacts.add(budi.id);
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_contacts);
        // Three rows: own profile, official account and Budi.
        await(() -> list.getChildCount() == 3);

        list.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        // Runs the pending main-looper work so the dialog fragment's transaction is committed
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog profile = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("profile_dialog")).getDialog();
        assertEquals("Ayu Lestari", profile.<TextView>findViewById(R.id.tv_name).getText().toString());
        profile.findViewById(R.id.layout_profile).performClick();
        // Tapping the profile area of the own pop-up must start ProfileActivity.
        started(ProfileActivity.class);

        list.getChildAt(2).findViewById(R.id.iv_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog contact = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("contact_dialog")).getDialog();
        assertEquals("Budi Santoso", contact.<TextView>findViewById(R.id.tv_name).getText().toString());
        contact.findViewById(R.id.layout_chat).performClick();
        PeldavikChatRoom room = started(ChatRoomActivity.class).getParcelableExtra("chat_room_data");
        // The room handed to ChatRoomActivity must have Budi among its members, matched by his
        // peldavikEmail.
        assertTrue(room.getMember().stream().anyMatch(member -> budi.peldavikEmail.equals(member.getEmail())));
    }

    /** Each row as "header: name", the header only where a group starts. */
    @SuppressWarnings("unchecked")
    private static String rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so every item is read even if
            // the RecyclerView has laid out only some of them. View type 0 is used for all rows.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // The header is visible only on a group's first row. For example, two contacts give
            // "Contact: A, B, ".
            if (row.findViewById(R.id.layout_header).getVisibility() == View.VISIBLE) {
                rows.append(row.<TextView>findViewById(R.id.tv_header).getText()).append(": ");
            }
            rows.append(row.<TextView>findViewById(R.id.tv_name).getText()).append(", ");
        }
        return rows.toString();
    }
}
