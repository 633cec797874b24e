package com.peldavik.qisme.appmaster.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Announcement;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.PhoneContact;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.service.AppJobService;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivityTest;
import com.peldavik.qisme.appmaster.ui.contactsync.ContactSyncActivity;
import com.peldavik.qisme.appmaster.util.DataUtil;
import com.peldavik.qisme.appmaster.util.FeatureFlagUtil;
import com.peldavik.qisme.appmaster.util.UnreadCountUtil;
import com.peldavik.qisme.auth.QAuth;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.qisme.auth.data.model.QIdentity;
import com.peldavik.qisme.timeline.util.PeldavikTimelinePrefUtil;
import com.peldavik.sdk.Peldavik;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubState;

/**
 * The model layer's jobs through the app's DataManager against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatRoomActivityTest.TestApp.class)
public class DataManagerTest {
    /**
     * Counts users made by phone() across tests; static so numbers and names stay unique within
     * the process.
     */
    private static int users;

    private DataManager dataManager;
    private RealmHelper realmHelper;
    private StubState state;
    private StubState.User me;
    private String token;

    @Before
    public void signIn() {
        dataManager = QismeMasterApp.getInstance().getDataManager();
        realmHelper = dataManager.getRealmHelper();
        state = ChatRoomActivityTest.TestApp.server.state;
        // Clears whatever the previous test left before the new user signs in.
        dataManager.signOut(true);
        synchronized (state) {
            me = state.createUser(phone(), null, "Me " + users);
            token = state.issueAccessToken(me);
        }
        // The cached token and identity make DataManager's calls go as this user.
        QAuthCache.Companion.putAccessToken(token);
        QAuthCache.Companion.putLoggedInUser(DataUtil.getGson().fromJson(state.userJson(me, null), QIdentity.class));
    }

    @After
    public void stopServer() {
        ChatRoomActivityTest.TestApp.server.stop();
    }

    @Test
    public void signOutClearsEveryStoreAndLogsOutWithTheTokens() throws Exception {
        // Fills each store that a full sign-out must clear, with the device token also known to
        // the server.
        dataManager.getPreferencesHelper().putFirebaseToken("fcm-token");
        synchronized (state) {
            me.deviceTokens.add("fcm-token");
        }
        realmHelper.saveContact(user(999999, "Ana", true));
        UnreadCountUtil.saveUnreadRoomId("7");
        ChatPreferencesHelper.getInstance().setEnableNotification(false);
        PeldavikTimelinePrefUtil.setAccessToken(token);

        dataManager.signOut();

        // The server-side logout runs in the background, so the test waits until the token
        // resolves to no user and the device token is gone.
        await(() -> state.userByToken(token) == null && !me.deviceTokens.contains("fcm-token"));
        assertEquals("", QAuthCache.Companion.getAccessToken());
        assertTrue(realmHelper.getAllContacts().isEmpty());
        assertEquals("", dataManager.getPreferencesHelper().getFirebaseToken());
        assertFalse(UnreadCountUtil.contain("7"));
        // The notification setting is back to enabled, not the false set above.
        assertTrue(ChatPreferencesHelper.getInstance().isEnableNotification());
        assertEquals("", PeldavikTimelinePrefUtil.getAccessToken());
    }

    @Test
    public void contactsComeFromRealmThenFromTheServer() {
        StubState.User friend;
        synchronized (state) {
            friend = state.createUser(phone(), null, "Friend");
            me.contacts.add(friend.id);
        }
        // A contact the server no longer lists.
        realmHelper.saveContact(user(999999, "Gone", true));

        // getContacts emits twice, first the Realm contacts and then the server's; toList collects
        // both emissions.
        List<List<User>> lists = dataManager.getContacts().toList().toBlocking().single();

        // The first emission holds only the locally saved contact 999999.
        assertEquals(Collections.singletonList(999999L), ids(lists.get(0)));
        assertEquals(new HashSet<>(me.contacts), new HashSet<>(ids(lists.get(1))));
        assertTrue(ids(lists.get(1)).contains(friend.id));
        // Realm now matches the server's list, so the contact the server no longer lists is
        // dropped.
        assertEquals(ids(lists.get(1)), ids(realmHelper.getAllContacts()));
    }

    @Test
    public void phoneNumberSyncSavesTheMatches() {
        StubState.User friend;
        synchronized (state) {
            friend = state.createUser(phone(), null, "Friend");
        }
        // The second number belongs to no user, so only the friend can match.
        List<PhoneContact> phoneContacts = Arrays.asList(new PhoneContact(friend.phoneNumber), new PhoneContact("+6289900000000"));

        List<User> matches = dataManager.syncContacts(phoneContacts).toBlocking().single();

        assertEquals(Collections.singletonList(friend.id), ids(matches));
        assertTrue(ids(realmHelper.getAllContacts()).contains(friend.id));
        assertTrue(realmHelper.getUnsavedPhoneContact(phoneContacts).isEmpty());
    }

    @Test
    public void pinAndUnpinReachTheServerAndKeepTheirOrder() throws Exception {
        // Room ids out of pin order: a pin id taken from a room id would sort them wrongly.
        long[] roomIds = {300, 7, 40};
        // Each room is created and then pinned, in the order 300, 7, 40.
        for (long roomId : roomIds) {
            dataManager.createGroupChatrooms("Group " + roomId, Collections.emptyList(), roomId, false, "").toBlocking().single();
            dataManager.addPinChat(realmHelper.getChatroomByPeldavikId(String.valueOf(roomId))).toBlocking().single();
        }
        // The local pin list shows the latest pin first: pinned 300, 7, 40 gives 40, 7, 300.
        assertEquals(Arrays.asList("40", "7", "300"), pinnedRoomIds());
        for (long roomId : roomIds) {
            // Each pin queued one start of AppJobService; one start is run per room and the test
            // waits until the server holds that pin.
            runAppJobService();
            await(() -> me.pins.contains(roomId));
        }
        // The server holds the pins in the order they were pinned.
        assertEquals(Arrays.asList(300L, 7L, 40L), new ArrayList<>(me.pins));

        dataManager.deletePinChat(realmHelper.getChatroomByPeldavikId("7")).toBlocking().single();
        assertEquals(Arrays.asList("40", "300"), pinnedRoomIds());
        runAppJobService();
        await(() -> !me.pins.contains(7L));
        assertEquals(Arrays.asList(300L, 40L), new ArrayList<>(me.pins));
    }

    @Test
    public void pinRequestsQueuedTogetherEachRetryUnderTheirOwnRequestCode() throws Exception {
        // The session has expired, so both pins fail and are retried by alarm.
        QAuthCache.Companion.putAccessToken("expired");
        // Both commands go to one service instance, with request codes 11 and 12 and start ids 1
        // and 2.
        ServiceController<AppJobService> job = Robolectric.buildService(AppJobService.class).create();
        job.get().onStartCommand(AppJobService.newInstance(AppJobService.TYPE.ADD_PIN, "{\"peldavikRoomId\":\"7\"}", 11), 0, 1);
        job.get().onStartCommand(AppJobService.newInstance(AppJobService.TYPE.ADD_PIN, "{\"peldavikRoomId\":\"40\"}", 12), 0, 2);
        // Stopping with start id 2 shows the service finished the second command.
        await(() -> shadowOf(job.get()).getStopSelfId() == 2);

        AlarmManager alarms = (AlarmManager) job.get().getSystemService(Context.ALARM_SERVICE);
        // Two scheduled alarms show the two failed pins did not replace each other's retry.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(alarms).getScheduledAlarms().size() == 2;
        });
    }

    @Test
    public void theStoreFindsNoContactForAnUnknownIdAndPrunesTheLastPartialPageOfRooms() {
        assertNull(realmHelper.getContactById(999999));

        // Fifteen rooms, 1 to 15.
        realmHelper.saveChatrooms(rooms(1, 15));
        // Room 1, the oldest, sits on page 2 and is gone from the server's page.
        realmHelper.updateChatrooms(rooms(2, 15), 2);
        // Of the 15 rooms, 14 are left after room 1 is pruned, 4 of them on page 2.
        assertEquals(14, realmHelper.getChatrooms().size());
        assertEquals(4, realmHelper.getChatrooms(2).size());
    }

    @Test
    public void anAppBelowTheServersMinimumVersionMustUpdate() {
        // Starts from the configured version 1.0.0; a server minimum of 2.0 means an update is
        // required, and an equal version of 2.0 means it is not.
        assertEquals("1.0.0", SpecificAppConfig.APP_VERSION);
        state.minimumVersion = "2.0";
        assertTrue(dataManager.checkForMustUpdateApp().toBlocking().single());

        SpecificAppConfig.APP_VERSION = "2.0";
        assertFalse(dataManager.checkForMustUpdateApp().toBlocking().single());
    }

    @Test
    public void theLastAnnouncementIsShown() {
        Announcement announcement = dataManager.getLastAnnouncement().toBlocking().single();

        assertEquals("Welcome to Qisme: find your friends in Contacts.", announcement.getTextContent());
        assertTrue(announcement.getIsActive());
    }

    @Test
    public void featureFlagsComeFromTheServer() {
        // Loads the feature flags; clearing the user's features on the server and loading again
        // removes the timeline flag.
        dataManager.getMeFeatures().toBlocking().single();
        // The timeline tab's condition (MainViewPagerAdapter).
        assertTrue(SpecificAppConfig.TIMELINE_FEATURE && FeatureFlagUtil.contain("timeline"));

        synchronized (state) {
            me.features.clear();
        }
        dataManager.getMeFeatures().toBlocking().single();
        assertFalse(FeatureFlagUtil.contain("timeline"));
    }

    @Test
    public void aVerifiedSignInLogsTheChatSdkInAndOpensTheContactSync() throws Exception {
        synchronized (state) {
            // An identity token lets the verification callback sign the chat SDK in.
            QAuthCache.Companion.putIdentityToken(state.issueIdentityToken(me));
        }
        // Calls the callback directly, as a verified sign-in would.
        QAuth.Companion.getInstance().getConfig().getVerificationCallback()
                .onSuccess(QAuthCache.Companion.getLoggedInUser(), RuntimeEnvironment.getApplication());

        // Runs the main looper until an activity start is recorded.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertEquals(me.peldavikEmail, Peldavik.getPeldavikAccount().getEmail());
        assertEquals(ContactSyncActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Skips other started services until the queued AppJobService intent, then runs that one with
     * start id 1.
     */
    private void runAppJobService() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(AppJobService.class.getName()));
        Robolectric.buildService(AppJobService.class, intent).create().startCommand(0, 1);
    }

    private List<String> pinnedRoomIds() {
        List<String> ids = new ArrayList<>();
        for (Chatroom chatroom : realmHelper.getPinChatrooms()) ids.add(chatroom.getPeldavikRoomId());
        return ids;
    }

    /** Rooms with ids from to to, a later id with a later last message. */
    private static List<Chatroom> rooms(int from, int to) {
        StringBuilder rooms = new StringBuilder();
        for (int id = from; id <= to; id++) {
            // Each room's last-message second equals its id, so room 7 gets second 07 and later
            // ids sort later; ids must stay below 60.
            rooms.append(id > from ? "," : "").append("{\"id\":").append(id)
                    .append(",\"last_message_timestamps\":\"2020-01-01T10:00:").append(String.format("%02d", id)).append("Z\"}");
        }
        return DataUtil.getDataChatroomList(new JsonParser().parse("{\"data\":[" + rooms + "]}").getAsJsonObject());
    }

    private static String phone() {
        // Each call bumps users first, so the first call ends in 00001 and no two calls give the
        // same number.
        return "+62812000" + String.format("%05d", ++users);
    }

    private static User user(long id, String fullname, boolean contact) {
        // The name goes into the JSON unescaped, so it must not contain quotes.
        return DataUtil.getGson().fromJson("{\"id\":" + id + ",\"fullname\":\"" + fullname + "\",\"is_contact\":" + contact + "}", User.class);
    }

    private static List<Long> ids(List<User> users) {
        List<Long> ids = new ArrayList<>();
        for (User user : users) ids.add(user.getId());
        return ids;
    }

    /**
     * Checks up to 100 times 50 ms apart, about 5 s, then asserts once more so a timeout fails the
     * test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) Thread.sleep(50);
        assertTrue(condition.call());
    }
}
