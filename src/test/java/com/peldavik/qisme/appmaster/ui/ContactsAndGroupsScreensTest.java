/*
 * Drives the contact, search, share, forward and group-creation screens one at a time under
 * Robolectric, signed in as one user, against the StubServer state. Each test seeds the server, or
 * the app's local data through befriend and group, and then opens a screen and types into its
 * search box. It then polls the RecyclerView adapters until the expected rows exist and clicks
 * them. Results are checked on the server's records, on the activity intents that are started, or,
 * for one-to-one chats, through chatWith, which scans the server's rooms.
 */
package com.peldavik.qisme.appmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.addgroupparticipants.AddGroupParticipantsActivity;
import com.peldavik.qisme.appmaster.ui.contactadd.ContactAddActivity;
import com.peldavik.qisme.appmaster.ui.contactprofile.ContactProfileActivity;
import com.peldavik.qisme.appmaster.ui.contactsearch.ContactSearchActivity;
import com.peldavik.qisme.appmaster.ui.contactsync.ContactSyncActivity;
import com.peldavik.qisme.appmaster.ui.creategroupparticipants.CreateGroupAddParticipantsActivity;
import com.peldavik.qisme.appmaster.ui.forward.ForwardActivity;
import com.peldavik.qisme.appmaster.ui.groupaddsubjects.CreateGroupAddSubjectsActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.searchchat.SearchChatActivity;
import com.peldavik.qisme.appmaster.ui.searchcontact.SearchContactActivity;
import com.peldavik.qisme.appmaster.ui.selectcontact.SelectContactActivity;
import com.peldavik.qisme.appmaster.ui.share.ShareActivity;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubState;

/** Contacts, search, share, forward and group creation screens against the stand-in server, as Ayu. */
public class ContactsAndGroupsScreensTest extends AyuScreenTest {
    @Test
    public void addContactShowsTheFirstSuggestionsAndAddsTheOnePicked() throws Exception {
        open(ContactAddActivity.class, null);
        // Two suggestions are shown at first; after the first one is added the list drops to one,
        // so an added contact leaves the suggestions.
        await(() -> count(R.id.rvContactSuggestion) == 2);

        row(R.id.rvContactSuggestion, 0).performClick();
        assertEquals(View.VISIBLE, view(R.id.layout_contact).getVisibility());
        assertEquals("Budi Santoso", text(R.id.tv_name));
        view(R.id.btn_add).performClick();

        await(() -> user("ayu@example.com").contacts.contains(user("budi@example.com").id));
        await(() -> count(R.id.rvContactSuggestion) == 1);
    }

    @Test
    public void addContactLeftBeforeItsSuggestionsArriveTouchesNoView() throws Exception {
        // A callback that throws on the main thread reaches its uncaught handler (a crash).
        List<Throwable> crashes = new ArrayList<>();
        // A thrown exception would reach this handler instead of failing silently, and the handler
        // is removed again once the test is over.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The screen is opened and destroyed while the server.state lock is held, so any server
        // work that needs that lock waits until after the screen is gone.
        synchronized (server.state) {
            open(ContactAddActivity.class, null);
            controller.pause().stop().destroy();
            controller = null;
        }
        // Up to 50 rounds of 20 ms (about one second) of draining the main looper let late
        // callbacks run; the loop stops at the first recorded crash.
        for (int i = 0; i < 50 && crashes.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void addContactSearchesAnyFieldAndSaysWhenNobodyMatches() throws Exception {
        open(ContactAddActivity.class, null);
        // This query does not appear in the expected name, yet it still finds that user, so the
        // search also covers other fields.
        this.<EditText>view(R.id.etSearch).setText("00003");
        await(() -> count(R.id.rvContactSuggestion) == 1 && row(R.id.rvContactSuggestion, 0) != null
                && ((TextView) row(R.id.rvContactSuggestion, 0).findViewById(R.id.tv_name)).getText().toString().equals("Citra Dewi"));

        // A query matching nobody must show the empty-list layout with its message rather than an
        // empty list.
        this.<EditText>view(R.id.etSearch).setText("+62 899 0000");
        await(() -> view(R.id.layout_no_list_suggestion).getVisibility() == View.VISIBLE);
        assertEquals("No user found", text(R.id.tv_message));
    }

    @Test
    public void contactSearchFindsOneByEmailAndAddsIt() throws Exception {
        open(ContactSearchActivity.class, null);
        // An unknown email shows the not-found layout; a known one shows the contact card that the
        // add button acts on.
        this.<EditText>view(R.id.et_contact_input).setText("nobody@example.com");
        view(R.id.iv_search).performClick();
        await(() -> view(R.id.layout_not_found).getVisibility() == View.VISIBLE);

        this.<EditText>view(R.id.et_contact_input).setText("budi@example.com");
        view(R.id.iv_search).performClick();
        await(() -> view(R.id.layout_contact).getVisibility() == View.VISIBLE);
        assertEquals("Budi Santoso", text(R.id.tv_name));
        view(R.id.btn_add).performClick();

        started(MainActivity.class);
        // After adding, the screen moves to MainActivity and the server's contact list holds the
        // new id.
        assertTrue(user("ayu@example.com").contacts.contains(user("budi@example.com").id));
    }

    @Test
    public void firstRunSyncRoutesANamedUserToTheMainScreen() throws Exception {
        // A user who already has a name is sent straight to the main screen, and the sync screen
        // finishes itself.
        open(ContactSyncActivity.class, null);
        started(MainActivity.class);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void firstRunSyncOffersARetryWhenTheFeaturesCannotBeFetched() throws Exception {
        // An invalid access token makes the features request fail, which must produce the error
        // text and a visible retry button.
        QAuthCache.Companion.putAccessToken("expired");
        open(ContactSyncActivity.class, null);
        await(() -> text(R.id.tv_description).equals("There was problem. Please try again later."));
        assertEquals(View.VISIBLE, view(R.id.btn_retry).getVisibility());
    }

    @Test
    public void contactProfileShowsTheUserAndStartsAChat() throws Exception {
        // The profile screen reads the user from the "user_json" extra as Gson JSON, so the test
        // builds that extra from a user fetched through DataManager.
        User budi = dataManager().searchContactByEmail("budi@example.com").toBlocking().first();
        open(ContactProfileActivity.class, new Intent().putExtra("user_json", new Gson().toJson(budi)));
        assertEquals("Budi Santoso", text(R.id.tv_name));
        assertEquals("budi@example.com", text(R.id.tv_email));
        assertEquals("Cyclist", text(R.id.tv_status));

        view(R.id.layout_chat).performClick();
        // The chat activity starts through a TaskStackBuilder that is not recorded, so the test
        // instead polls the server for the new one-to-one room.
        await(() -> chatWith("budi@example.com"));
    }

    @Test
    public void newChatPicksAContactAndOpensTheRoom() throws Exception {
        befriend("budi@example.com", "citra@example.com");
        open(SelectContactActivity.class, null);
        assertEquals(2, count(R.id.rv_contacts));
        // "zzz" matches neither contact and shows the no-results view; "citra" then narrows the
        // two contacts to one row.
        this.<EditText>view(R.id.etSearch).setText("zzz");
        await(() -> view(R.id.rlNoResults).getVisibility() == View.VISIBLE);
        this.<EditText>view(R.id.etSearch).setText("citra");
        await(() -> count(R.id.rv_contacts) == 1 && row(R.id.rv_contacts, 0) != null);

        row(R.id.rv_contacts, 0).performClick();
        await(() -> chatWith("citra@example.com"));
    }

    @Test
    public void searchChatFindsRoomsByNameAndMessagesByText() throws Exception {
        PeldavikChatRoom trip = group("Trip", "budi@example.com");
        // The comment is posted through the API and also stored in the SDK's local data store, so
        // the message is present locally before the search screen opens.
        PeldavikComment comment = PeldavikApi.getInstance()
                .postComment(PeldavikComment.generateMessage(trip.getId(), "Sampai jumpa besok")).toBlocking().first();
        Peldavik.getDataStore().addOrUpdate(comment);
        open(SearchChatActivity.class, null);

        // "tri" matches the group by name, while "jumpa" later matches only the message text,
        // whose row sits under the "Messages" header.
        this.<EditText>view(R.id.etSearch).setText("tri");
        await(() -> count(R.id.rvChats) == 1 && row(R.id.rvChats, 0) != null);
        assertEquals("Trip", ((TextView) row(R.id.rvChats, 0).findViewById(R.id.tvChatroomName)).getText().toString());

        this.<EditText>view(R.id.etSearch).setText("jumpa");
        await(() -> count(R.id.rvChats) == 1 && row(R.id.rvChats, 0) != null
                && ((TextView) row(R.id.rvChats, 0).findViewById(R.id.tvHeader)).getText().toString().equals("Messages"));
        row(R.id.rvChats, 0).findViewById(R.id.llChatroom).performClick();
        Intent room = started(com.peldavik.qisme.appmaster.ui.groupchatroom.GroupChatRoomActivity.class);
        // Tapping a message result opens the group room with extra_scroll_to_comment set to that
        // comment.
        assertEquals(comment.getId(), room.<PeldavikComment>getParcelableExtra("extra_scroll_to_comment").getId());
    }

    @Test
    public void searchContactFiltersMyContactsAndMarksAFavorite() throws Exception {
        befriend("budi@example.com", "citra@example.com");
        open(SearchContactActivity.class, null);
        this.<EditText>view(R.id.etSearch).setText("bud");
        await(() -> count(R.id.rv_contacts) == 1 && row(R.id.rv_contacts, 0) != null);

        // The favourite icon is clicked inside the filtered row, and the change must show up in
        // the server's favorites list.
        row(R.id.rv_contacts, 0).findViewById(R.id.iv_favorite).performClick();
        await(() -> user("ayu@example.com").favorites.contains(user("budi@example.com").id));
    }

    @Test
    public void sharedTextOpensTheChatPicked() throws Exception {
        befriend("budi@example.com");
        // Shared plain text opens a chooser listing one chat row, for the only contact; tapping it
        // must create the one-to-one room.
        open(ShareActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Lihat ini"));
        await(() -> count(R.id.rv_chatrooms) == 1 && row(R.id.rv_chatrooms, 0) != null);

        row(R.id.rv_chatrooms, 0).performClick();
        await(() -> chatWith("budi@example.com"));
    }

    @Test
    public void forwardedMessagesGoToTheChatPicked() throws Exception {
        befriend("budi@example.com", "citra@example.com");
        // The forwarded comment comes from a room with the third user, and it goes to whichever
        // chat row the "budi" filter leaves.
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(user("citra@example.com").peldavikEmail).build().toBlocking().first();
        PeldavikComment comment = PeldavikApi.getInstance()
                .postComment(PeldavikComment.generateMessage(room.getId(), "Lihat ini")).toBlocking().first();
        open(ForwardActivity.class, ForwardActivity.generateIntent(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList(comment))));
        this.<EditText>view(R.id.etSearch).setText("budi");
        await(() -> count(R.id.rv_chatrooms) == 1 && row(R.id.rv_chatrooms, 0) != null);

        row(R.id.rv_chatrooms, 0).performClick();
        await(() -> chatWith("budi@example.com"));
    }

    @Test
    public void newGroupTakesMembersThenANameAndIsCreated() throws Exception {
        befriend("budi@example.com", "citra@example.com");
        open(CreateGroupAddParticipantsActivity.class, null);
        this.<EditText>view(R.id.etSearch).setText("bud");
        await(() -> count(R.id.rv_contacts) == 1 && row(R.id.rv_contacts, 0) != null);
        row(R.id.rv_contacts, 0).performClick();
        // One contact is picked and appears in the tagged strip; the next screen gets contact_size
        // 2 and shows it as "1 of 2 participants".
        assertEquals(1, count(R.id.rv_tagged_contacts));
        view(R.id.fab_next).performClick();
        Intent subjects = started(CreateGroupAddSubjectsActivity.class);
        assertEquals(2, subjects.getIntExtra("contact_size", 0));

        // The first screen is destroyed here because open replaces controller, and closeScreen
        // would otherwise tear down only the second screen.
        controller.pause().stop().destroy();
        open(CreateGroupAddSubjectsActivity.class, subjects);
        assertEquals("1 of 2 participants", text(R.id.tv_participant));
        view(R.id.fab_done).performClick();
        // An empty name stops creation with a field error; idle drains pending main-looper work
        // before the real name is typed.
        assertEquals("Please insert group name!", this.<EditText>view(R.id.et_group_name).getError().toString());
        idle();

        this.<EditText>view(R.id.et_group_name).setText("Gowes");
        view(R.id.fab_done).performClick();
        // Polls the server's rooms until a room named "Gowes" appears, and returns it.
        StubState.Room created = await(() -> {
            for (StubState.Room room : server.state.rooms.values()) if ("Gowes".equals(room.name)) return room;
            return null;
        });
        // The comparison with a list also checks order: the creator comes first, followed by the
        // one pick.
        assertEquals(Arrays.asList(user("ayu@example.com").id, user("budi@example.com").id), new ArrayList<>(created.members));
    }

    @Test
    public void newGroupTakesBackASelectionWhosePickIsNoLongerAContact() throws Exception {
        befriend("budi@example.com", "citra@example.com");
        open(CreateGroupAddParticipantsActivity.class, null);
        this.<EditText>view(R.id.etSearch).setText("bud");
        await(() -> count(R.id.rv_contacts) == 1 && row(R.id.rv_contacts, 0) != null);
        row(R.id.rv_contacts, 0).performClick();
        view(R.id.fab_next).performClick();
        Intent subjects = started(CreateGroupAddSubjectsActivity.class);

        // Budi leaves the contacts while the subject screen is open, then Back returns the pick.
        user("ayu@example.com").contacts.remove(user("budi@example.com").id);
        // The server and local contacts no longer include the pick, yet the returned
        // tagged_users_json must still restore it, keeping the tagged count at 1.
        dataManager().getContacts().toBlocking().last();
        shadowOf(controller.get()).receiveResult(subjects, Activity.RESULT_OK,
                new Intent().putExtra("tagged_users_json", subjects.getStringExtra("tagged_users_json")));
        assertEquals(1, count(R.id.rv_tagged_contacts));

        // Waits for the tagged row to be laid out; tapping it removes the pick and leaves zero
        // tagged contacts.
        await(() -> row(R.id.rv_tagged_contacts, 0)).performClick();
        assertEquals(0, count(R.id.rv_tagged_contacts));
    }

    @Test
    public void addMembersKeepsEveryPickAndAddsThemToTheGroup() throws Exception {
        // A fourth user is created and befriended. The group already holds the second user, so
        // only the other two of the three contacts are offered.
        server.state.createUser("+6281200000004", "dewi@example.com", "Dewi Sari");
        befriend("budi@example.com", "citra@example.com", "dewi@example.com");
        PeldavikChatRoom trip = group("Trip", "budi@example.com");
        Chatroom chatroom = dataManager().getChatroomByPeldavikRoomId(trip.getId()).toBlocking().first();
        open(AddGroupParticipantsActivity.class, AddGroupParticipantsActivity.generateIntent(RuntimeEnvironment.getApplication(), chatroom));
        assertEquals(2, count(R.id.rv_contacts));

        // The rows are clicked one at a time with an idle after each, and both checks must still
        // be visible, so picking the second row does not clear the first.
        row(R.id.rv_contacts, 0).performClick();
        idle();
        row(R.id.rv_contacts, 1).performClick();
        idle();
        assertEquals(View.VISIBLE, row(R.id.rv_contacts, 0).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.rv_contacts, 1).findViewById(R.id.iv_check).getVisibility());
        view(R.id.fab_next).performClick();

        // The screen has to finish with RESULT_OK, and the server room must now hold both new
        // members.
        await(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(server.state.room(trip.getId()).members.containsAll(Arrays.asList(
                user("citra@example.com").id, user("dewi@example.com").id)));
    }

    /**
     * Whether Ayu has a one-to-one room with the user. The chat screen itself opens through a
     * TaskStackBuilder, whose start Robolectric does not record.
     */
    private boolean chatWith(String email) {
        // Only non-group rooms holding both users' ids count, so groups that share these members
        // are ignored.
        for (StubState.Room room : server.state.rooms.values()) {
            if (!room.group && room.members.contains(user("ayu@example.com").id) && room.members.contains(user(email).id)) return true;
        }
        return false;
    }

    private int count(int list) {
        // This is the adapter's item count, which can exceed the rows laid out so far; that is why
        // the awaits also require row(...) to be non-null.
        return this.<RecyclerView>view(list).getAdapter().getItemCount();
    }

    private View row(int list, int position) {
        RecyclerView.ViewHolder holder = this.<RecyclerView>view(list).findViewHolderForAdapterPosition(position);
        // A position that has not been laid out yet has no view holder, and then null is returned.
        return holder == null ? null : holder.itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
