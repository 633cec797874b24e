/*
 * Exercises the chat SDK end to end against a local StubServer that each test seeds and starts
 * beforehand and stops afterwards, with Peldavik initialised for app id "qisme" at the server's
 * URL. Most tests sign in through identityToken. It gets a nonce from the SDK, then makes plain
 * OkHttp form posts with the email and the server's recorded passcode to get an identity token,
 * which setUserWithIdentityToken exchanges for an account. Tests then drive rooms, comments,
 * search, clearing and file transfer through PeldavikApi. They check both the server's replies and
 * Peldavik's local data store, calling clearUser before signing in as someone else.
 */
package com.peldavik.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.adapter.rxjava.HttpException;
import stubserver.StubServer;

/** The chat SDK against the stand-in server; users sign in by email as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PeldavikTest {
    /**
     * A new server is built for every test, so no users, rooms or comments carry over between
     * tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // seed() provides the users that later userByEmail and passcode lookups depend on.
        server = new StubServer().seed().start();
        // This must come after start(), because server.url() gives the address the SDK will call.
        Peldavik.init(RuntimeEnvironment.getApplication(), "qisme", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginWithIdentityTokenKeepsAccountUntilCleared() throws Exception {
        PeldavikAccount account = login("ayu@example.com");

        // The account's email is the server-side peldavikEmail, not the address used to sign in,
        // so it is compared against the server state.
        assertEquals(server.state.userByEmail("ayu@example.com").peldavikEmail, account.getEmail());
        assertEquals("Ayu Lestari", account.getUsername());
        // Calling init again checks that the signed-in account survives re-initialisation; only
        // clearUser below removes it.
        Peldavik.init(RuntimeEnvironment.getApplication(), "qisme", server.url());
        assertEquals(account.getEmail(), Peldavik.getPeldavikAccount().getEmail());
        Peldavik.clearUser();
        assertFalse(Peldavik.hasSetupUser());
    }

    @Test
    public void loginWithUnknownIdentityTokenFailsAndSetsNoUser() {
        try {
            // An unknown token makes the server answer 401, which the blocking call throws as
            // HttpException; fail() catches the case where sign-in wrongly succeeds.
            Peldavik.setUserWithIdentityToken("not-a-token").toBlocking().first();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        assertFalse(Peldavik.hasSetupUser());
    }

    @Test
    public void oneToOneRoomIsMadeOnceAndStored() throws Exception {
        login("ayu@example.com");
        // Rooms are addressed by the peldavikEmail, so the sign-in address is mapped through the
        // server state first.
        String budi = email("budi@example.com");

        PeldavikChatRoom room = Peldavik.buildChatRoomWith(budi).build().toBlocking().first();

        assertFalse(room.isGroup());
        assertEquals("Budi Santoso", room.getName());
        assertEquals(2, room.getMember().size());
        // The data store indexes a one-to-one room by the partner's email as well as by id.
        assertEquals(room.getId(), Peldavik.getDataStore().getChatRoom(budi).getId());
        // Building the same room again must return the same id, so no second room is created.
        assertEquals(room.getId(), Peldavik.buildChatRoomWith(budi).build().toBlocking().first().getId());
    }

    @Test
    public void groupRoomHasNameAvatarAndMembers() throws Exception {
        login("ayu@example.com");

        PeldavikChatRoom room = Peldavik.buildGroupChatRoom("Trip", Arrays.asList(email("budi@example.com"),
                email("citra@example.com"))).withAvatar("http://avatar.example/trip.png").build().toBlocking().first();

        // Fetching from the server, rather than trusting the build result, shows the name and
        // avatar were stored remotely; the three members are the creator plus the two invitees.
        PeldavikChatRoom fetched = PeldavikApi.getInstance().getChatRoom(room.getId()).toBlocking().first();
        assertTrue(fetched.isGroup());
        assertEquals("Trip", fetched.getName());
        assertEquals("http://avatar.example/trip.png", fetched.getAvatarUrl());
        assertEquals(3, fetched.getMember().size());
        assertEquals("Trip", Peldavik.getDataStore().getChatRoom(room.getId()).getName());
    }

    @Test
    public void postedCommentReachesOtherMemberThroughSync() throws Exception {
        // Both tokens are obtained up front, before anyone is signed in.
        String ayuToken = identityToken("ayu@example.com");
        String budiToken = identityToken("budi@example.com");
        Peldavik.setUserWithIdentityToken(ayuToken).toBlocking().first();
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(email("budi@example.com")).build().toBlocking().first();
        PeldavikComment draft = PeldavikComment.generateMessage(room.getId(), "Halo Budi");

        PeldavikComment sent = PeldavikApi.getInstance().postComment(draft).toBlocking().first();
        // The server assigns a positive id and keeps the client's unique id, which is how the
        // draft and the sent comment are matched.
        assertTrue(sent.getId() > 0);
        assertEquals(draft.getUniqueId(), sent.getUniqueId());
        // Posting also updates the locally stored room's last comment.
        assertEquals(sent.getId(), Peldavik.getDataStore().getChatRoom(room.getId()).getLastComment().getId());

        Peldavik.clearUser();
        Peldavik.setUserWithIdentityToken(budiToken).toBlocking().first();
        // sync(0) returns everything after id 0 that Budi can see, which here is exactly the one
        // comment.
        List<PeldavikComment> synced = PeldavikApi.getInstance().sync(0).toList().toBlocking().first();
        assertEquals(1, synced.size());
        assertEquals("Halo Budi", synced.get(0).getMessage());
        assertEquals(room.getId(), synced.get(0).getRoomId());
        assertEquals(email("ayu@example.com"), synced.get(0).getSenderEmail());
        assertEquals("Ayu Lestari", synced.get(0).getSender());
        // Syncing from the sent comment's id returns nothing, so the cursor id itself is excluded.
        assertTrue(PeldavikApi.getInstance().sync(sent.getId()).toList().toBlocking().first().isEmpty());
        Peldavik.clearUser();
        login("citra@example.com");
        // Citra is not a member of the room, so her sync is empty.
        assertTrue(PeldavikApi.getInstance().sync(0).toList().toBlocking().first().isEmpty());
    }

    @Test
    public void searchFindsCommentsOnServerAndInStore() throws Exception {
        login("ayu@example.com");
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(email("budi@example.com")).build().toBlocking().first();
        for (String text : new String[]{"Lunch at noon?", "See you at lunch", "Bye"}) {
            PeldavikApi.getInstance().postComment(PeldavikComment.generateMessage(room.getId(), text)).toBlocking().first();
        }

        // "LUNCH" matches both lunch messages regardless of case, newest first, so the later "See
        // you at lunch" leads. Passing that first hit's id as the cursor leaves only the older
        // match.
        List<PeldavikComment> found = PeldavikApi.getInstance().searchComments("LUNCH", 0L).toBlocking().first();
        assertEquals(Arrays.asList("See you at lunch", "Lunch at noon?"), messages(found));
        assertEquals(Collections.singletonList("Lunch at noon?"),
                messages(PeldavikApi.getInstance().searchComments("lunch", found.get(0).getId()).toBlocking().first()));
        // The posted comments are also in the local store, and its search gives the same order.
        assertEquals(Arrays.asList("See you at lunch", "Lunch at noon?"),
                messages(Peldavik.getDataStore().searchComments("lunch", -1, 0)));
    }

    @Test
    public void clearingRoomRemovesCommentsForThisUserOnly() throws Exception {
        String budiToken = identityToken("budi@example.com");
        login("ayu@example.com");
        PeldavikChatRoom room = Peldavik.buildChatRoomWith(email("budi@example.com")).build().toBlocking().first();
        PeldavikApi.getInstance().postComment(PeldavikComment.generateMessage(room.getId(), "Old news")).toBlocking().first();

        // Clearing runs as Ayu, the signed-in user.
        PeldavikApi.getInstance().clearCommentsByRoomIds(Collections.singletonList(room.getId())).toBlocking().first();

        // The local room loses its last comment, and the server returns no comments for Ayu.
        assertNull(Peldavik.getDataStore().getChatRoom(room.getId()).getLastComment());
        assertTrue(PeldavikApi.getInstance().getComments(room.getId(), 0).toList().toBlocking().first().isEmpty());
        Peldavik.clearUser();
        Peldavik.setUserWithIdentityToken(budiToken).toBlocking().first();
        // Budi still gets the one comment, so clearing only affects the user who cleared.
        assertEquals(1, PeldavikApi.getInstance().getComments(room.getId(), 0).toList().toBlocking().first().size());
    }

    @Test
    public void uploadedFileDownloadsWithProgress() throws Exception {
        login("ayu@example.com");
        // 50,000 bytes from a Random seeded with 7 give the same content on every run.
        byte[] data = new byte[50000];
        new java.util.Random(7).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), data);
        List<Long> progress = new ArrayList<>();

        // Upload and download both report percentages into the same list, so their reports appear
        // one after the other.
        Uri url = PeldavikApi.getInstance().uploadFile(file, progress::add).toBlocking().first();
        File copy = PeldavikApi.getInstance().downloadFile(url.toString(),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "down/photo.jpg").getPath(), progress::add)
                .toBlocking().first();

        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
        // The last report is the download's final 100.
        assertEquals(Long.valueOf(100), progress.get(progress.size() - 1));
        // The first 100 comes before the last entry, which shows the upload reached 100 before the
        // download finished reporting.
        assertTrue(progress.indexOf(100L) < progress.size() - 1);
    }

    /**
     * Shared sign-in path; returns the account the SDK stores for this email.
     */
    private PeldavikAccount login(String email) throws Exception {
        return Peldavik.setUserWithIdentityToken(identityToken(email)).toBlocking().first();
    }

    /**
     * Maps a sign-in address to the email the chat server uses for that user.
     */
    private String email(String email) {
        return server.state.userByEmail(email).peldavikEmail;
    }

    private static List<String> messages(List<PeldavikComment> comments) {
        List<String> messages = new ArrayList<>();
        for (PeldavikComment comment : comments) messages.add(comment.getMessage());
        return messages;
    }

    /** Signs in as the app does: a nonce from the chat server, the passcode it "sent", verify. */
    private String identityToken(String email) throws Exception {
        // The nonce comes through the SDK's own API, as the app would request it.
        String nonce = PeldavikApi.getInstance().requestNonce().toBlocking().first();
        // This post makes the server issue a passcode for the email, which server.auth.passcode
        // then reads back for the verify step.
        post("/api/v1/auth_email_nonce", new FormBody.Builder().add("user[app_id]", "qisme").add("user[email]", email));
        return post("/api/v1/auth_email_nonce/verify", new FormBody.Builder().add("user[app_id]", "qisme")
                .add("user[email]", email).add("user[passcode]", server.auth.passcode(email)).add("user[nonce]", nonce))
                .get("identity_token").getAsString();
    }

    /**
     * Sends a form POST to the server path and parses the body as a JSON object;
     * try-with-resources closes the response even if parsing throws.
     */
    private JsonObject post(String path, FormBody.Builder form) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path)
                .post(form.build()).build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
