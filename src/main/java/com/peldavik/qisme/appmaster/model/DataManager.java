/*
 * Acts as the app's data gateway. Each public method turns a request into an RxJava Observable
 * that calls the backend through RetrofitService, the chat SDK through PeldavikApi, or both, and
 * then stores the results in Realm through RealmHelper or in preferences through
 * PreferencesHelper. Most backend methods read the access token from preferences when the method
 * is called, not on subscribe, so the token sent is the one stored at that moment. Contact and
 * chatroom reads merge an immediate local snapshot with a remote refresh that saves before it
 * emits. Group edits end by fetching the room again by its id, which stores the server copy in
 * Realm. signOut tears down Realm, preferences and the chat, auth and timeline state together.
 */
package com.peldavik.qisme.appmaster.model;

import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Announcement;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.Conversation;
import com.peldavik.qisme.appmaster.model.pojo.ConversationMeta;
import com.peldavik.qisme.appmaster.model.pojo.Meta;
import com.peldavik.qisme.appmaster.model.pojo.PhoneContact;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.pojo.Users;
import com.peldavik.qisme.appmaster.model.remote.RetrofitFactory;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.service.AppJobService;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.DataUtil;
import com.peldavik.qisme.appmaster.util.FeatureFlagUtil;
import com.peldavik.qisme.appmaster.util.UnreadCountUtil;
import com.peldavik.qisme.auth.QAuth;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.qisme.auth.data.model.QIdentity;
import com.peldavik.qisme.timeline.util.PeldavikTimelinePrefUtil;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.tracker.Tracker;

import io.realm.RealmObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class DataManager {

    /**
     * Issues every backend request. The methods below pass the stored access token to it
     * explicitly as a parameter.
     */
    private final RetrofitService retrofitService;
    /**
     * Holds the access token, the Firebase token and the logged-in user. Sign-out wipes it with
     * clearData.
     */
    private final PreferencesHelper preferencesHelper;
    /**
     * Local Realm store for contacts and chatrooms. The getters and save steps in this class write
     * through it, and sign-out empties it with deleteAll.
     */
    private final RealmHelper realmHelper;

    /**
     * All three collaborators come from the caller and are shared by every call on this instance.
     * The class keeps no other per-call state.
     */
    public DataManager(RetrofitService retrofitService, PreferencesHelper preferencesHelper, RealmHelper realmHelper) {
        this.retrofitService = retrofitService;
        this.preferencesHelper = preferencesHelper;
        this.realmHelper = realmHelper;
    }

    public PreferencesHelper getPreferencesHelper() {
        return preferencesHelper;
    }

    public RealmHelper getRealmHelper() {
        return realmHelper;
    }

    /**
     * Normal sign-out, which also tells the server to end the session.
     */
    public void signOut() {
        signOut(false);
    }

    /**
     * Builds the logout request before QAuth's logout and clearData below wipe the stored tokens,
     * so the request still carries the current access and Firebase tokens. Errors from it are
     * dropped, so sign-out finishes locally even when the server cannot be reached. With isMMA
     * set, no server logout is sent. The session's calls still running are cancelled first, so
     * that the logout is not.
     */
    public void signOut(boolean isMMA) {
        RetrofitFactory.client.dispatcher().cancelAll();
        // Resets the Mixpanel tracker so that events sent after sign-out are not tied to the user
        // who left.
        Tracker.getMixpanel().reset();

        if (!isMMA)
            logoutSession()
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(null)
                    .subscribe(SignOutSuccessAction.create(), SignOutErrorAction.create());
        QAuth.Companion.getInstance().logout();

        preferencesHelper.clearData();
        // Removes every stored contact and chatroom, so the next user starts from empty local
        // lists.
        realmHelper.deleteAll();
        ChatPreferencesHelper.getInstance().clearData();
        Peldavik.clearUser();
        // Cancels the app's posted notifications and removes the launcher badge count, so no
        // unread state from the old session stays visible.
        NotificationManagerCompat.from(QismeMasterApp.getInstance()).cancelAll();
        ShortcutBadger.removeCount(QismeMasterApp.getInstance());
        PeldavikTimelinePrefUtil.clearData();
        // Runs last, after the local stores are cleared. The Firebase id is deleted off the
        // calling thread because that Firebase call blocks.
        deleteFirebaseInstanceId();
    }

    /**
     * Starts a new thread for each sign-out. Nothing waits for it, so sign-out returns before the
     * id is actually deleted.
     */
    private void deleteFirebaseInstanceId() {
        new Thread(DeleteFirebaseInstanceIdTask.create()).start();
    }

    public Observable<User> updateAvatar(File file) {
        // The access token travels as a text/plain multipart part next to the file, not as a plain
        // form field as in the other calls.
        RequestBody userKey = RequestBody.create(MediaType.parse("text/plain"), preferencesHelper.getAccessToken());
        RequestBody photo = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("avatar_file", file.getName(), photo);

        // On success the returned identity is first cached in QAuthCache, then parsed again as a
        // User and saved as the logged-in user in preferences. The auth cache and the preferences
        // therefore both hold the new avatar before the User is emitted.
        return retrofitService.updateAvatar(userKey, filePart)
                .doOnNext(UpdateAvatarAction.create())
                .map(UpdateAvatarUserMapper.create())
                .doOnNext(SaveAvatarUserAction.create(this));
    }

    public Observable<User> updateProfile(String fullName, String email, String dateOfBirth, String description, String role) {
        // The trailing true is a fixed argument to the profile endpoint. The response updates the
        // auth cache and the stored logged-in user in the same way as updateAvatar.
        return retrofitService.updateProfile(preferencesHelper.getAccessToken(), fullName, email, dateOfBirth, description, role, true)
                .doOnNext(UpdateProfileAction.create())
                .map(UpdateProfileUserMapper.create())
                .doOnNext(SaveProfileUserAction.create(this));
    }

    /**
     * The local list is read when this method is called, not on subscribe. The remote branch
     * replaces the stored contacts with the server's (updateContacts) and then emits the full
     * stored list. Remote errors are dropped, so a subscriber may get only the local list.
     */
    public Observable<List<User>> getContacts() {
        Observable<List<User>> fromLocal = Observable.just(realmHelper.getAllContacts());
        Observable<List<User>> fromRemote = retrofitService.getContacts(preferencesHelper.getAccessToken())
                .map(GetContactsMapper.create())
                .doOnNext(UpdateContactsAction.create(realmHelper))
                .map(GetContactsWithManagerMapper.create(this))
                .onErrorReturn(GetContactsErrorMapper.create())
                .filter(GetContactsListMapper.create());

        // merge subscribes to the local snapshot first, and Observable.just emits it at once. A
        // subscriber therefore sees the stored list before the refreshed one, and so can receive
        // two lists.
        return Observable.merge(fromLocal, fromRemote);
    }

    /**
     * Reads Realm eagerly, when the method is called. Unlike getContacts, there is no remote
     * refresh here.
     */
    public Observable<List<User>> getContactsLocal() {
        return Observable.just(realmHelper.getAllNonOfficialContacts());
    }

    public Observable<List<User>> syncContacts(List<PhoneContact> contacts) {
        // Only the numbers go to the server, in the same order as contacts. The full PhoneContact
        // list is kept for the save step that follows the response.
        List<String> phoneNumbers = new ArrayList<>();
        for (PhoneContact contact : contacts)
            phoneNumbers.add(contact.getPhoneNumber());

        // On success the phone contacts are saved first, then the users parsed from the response
        // are saved as contacts and emitted.
        return retrofitService.syncContacts(preferencesHelper.getAccessToken(), phoneNumbers)
                .map(SyncContactsMapper.create(this, contacts))
                .map(SyncContactsListMapper.create(this));
    }

    public Observable<User> searchContactByPhone(String phoneNumber) {
        return retrofitService.searchContactByPhone(preferencesHelper.getAccessToken(), phoneNumber)
                .map(SearchContactByPhoneMapper.create());
    }

    public Observable<User> searchContactByPeldavikEmail(String peldavikEmail) {
        // defer postpones the Realm lookup until subscribe. The server is queried only when no
        // stored contact matches the email, so a known contact costs no network call.
        return Observable.defer(SearchContactByPeldavikEmailCall.create(this, peldavikEmail))
                .flatMap(SearchContactByPeldavikEmailMapper.create(this, peldavikEmail));
    }

    public Observable<User> searchContactByEmail(String email) {
        return retrofitService.searchContactByEmail(preferencesHelper.getAccessToken(), email)
                .map(SearchContactByEmailMapper.create());
    }

    public Observable<User> addContact(long id) {
        return retrofitService.addContact(preferencesHelper.getAccessToken(), id)
                .map(AddContactMapper.create());
    }

    public Observable<User> addFavoriteContact(long id) {
        // The User the server returns is saved to Realm before it is emitted, so local favourite
        // state follows the server's answer.
        return retrofitService.addFavoriteContact(preferencesHelper.getAccessToken(), id)
                .map(AddFavoriteContactMapper.create())
                .doOnNext(SaveFavoriteContactAction.create(realmHelper));
    }

    public Observable<User> deleteFavoriteContact(long id) {
        // Same pattern as adding a favourite. Here the returned User is written back as a plain
        // contact.
        return retrofitService.deleteFavoriteContact(id, preferencesHelper.getAccessToken())
                .map(DeleteFavoriteContactMapper.create())
                .doOnNext(SaveContactAction.create(realmHelper));
    }

    /**
     * page 0 means a full sync that replaces the stored rooms (saveChatrooms). Any other
     * value is a paged update passed to updateChatrooms.
     */
    public Observable<Conversation> syncChatrooms(int page) {
        // Per sync, the response is parsed into a Conversation, the unread counts are adjusted for
        // rooms already opened, the rooms are saved to Realm, the stored phone sign-in is cleared,
        // and then the SDK rooms are loaded.
        return retrofitService.getConversations(preferencesHelper.getAccessToken(), page)
                .map(SyncChatroomsMapper.create())
                // Set unread count
                .map(SyncChatroomsConversationMapper.create())
                .doOnNext(SyncChatroomsSaveAction.create(this, page))
                .doOnNext(SyncChatroomsClearPhoneSignInAction.create(this))
                .map(SyncChatroomsFetchMapper.create(this));
    }

    public Observable<Conversation> syncChatrooms() {
        return syncChatrooms(0);
    }

    public Observable<Conversation> getChatrooms(int page) {
        // The local snapshot has no paging meta, hence the null. Only the remote Conversation
        // carries a ConversationMeta.
        Observable<Conversation> fromLocal = Observable.just(new Conversation(null, realmHelper.getChatrooms()));
        // A failed sync becomes a null Conversation, which the filter drops. The subscriber then
        // sees only the local snapshot, with no error.
        Observable<Conversation> fromRemote = syncChatrooms(page)
                .onErrorReturn(GetChatroomsErrorMapper.create())
                .filter(GetChatroomsConversationMapper.create());
        return Observable.merge(fromLocal, fromRemote);
    }

    public Observable<Chatroom> createChatrooms(long senderId, long recipientId) {
        // Parses the created room from the response. Nothing is written to Realm here, unlike
        // getChatroomByPeldavikRoomId.
        return retrofitService.createConversations(preferencesHelper.getAccessToken(), senderId, recipientId)
                .map(GetDataChatroomMapper.create());
    }

    /**
     * The created chatroom is thrown away. The room is fetched again by peldavikRoomId, so the
     * emitted value is the stored server copy.
     */
    public Observable<Chatroom> createGroupChatrooms(String groupName, List<Long> userIdList, long peldavikRoomId, boolean isPublic, String groupAvatar) {
        return retrofitService.createGroupConversations(preferencesHelper.getAccessToken(), groupName, userIdList, peldavikRoomId, isPublic, groupAvatar)
                .map(GetDataChatroomFromJsonMapper.create())
                .flatMap(CreateGroupChatroomsMapper.create(this, peldavikRoomId));
    }

    public Observable<List<RealmObject>> getGroupChatroomsAndContacts() {
        // Reads both Realm queries at call time. Group rooms come first, followed by non-official
        // contacts, in one mixed RealmObject list.
        List<RealmObject> list = new ArrayList<>();
        list.addAll(realmHelper.getGroupChatrooms());
        list.addAll(realmHelper.getAllNonOfficialContacts());
        return Observable.just(list);
    }

    public Observable<Chatroom> changeAvatar(File file, Chatroom chatroom) {
        RequestBody userKey = RequestBody.create(MediaType.parse("text/plain"), preferencesHelper.getAccessToken());
        // Unlike updateAvatar, the file is sent as multipart/form-data under the raw_file field,
        // the same shape that upload uses.
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("raw_file", file.getName(), photo);
        // After the upload, the URL taken from data.url is passed to changeGroupAvatar. The SDK
        // room and the backend are both updated, and the room is fetched again.
        return retrofitService.upload(userKey, filePart)
                .map(ChangeAvatarMapper.create())
                .flatMap(ChangeAvatarUploadMapper.create(this, chatroom));
    }

    /**
     * Stores the uploaded URL as the new group's avatar before emitting it.
     */
    public Observable<String> upload(File file) {
        RequestBody userKey = RequestBody.create(MediaType.parse("text/plain"), preferencesHelper.getAccessToken());
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("raw_file", file.getName(), photo);
        // The URL is read from data.url of the response. A response without that field ends the
        // stream with an error.
        return retrofitService.upload(userKey, filePart)
                .map(UploadMapper.create())
                .doOnNext(PutGroupAvatarTempAction.create(preferencesHelper));
    }

    public Observable<Chatroom> getChatroomByPeldavikRoomId(long peldavikRoomId) {
        // Every successful fetch is saved to Realm before it is emitted. The refetch steps of the
        // group operations rely on this to refresh local state.
        return retrofitService.getChatroomByRoomId(preferencesHelper.getAccessToken(), peldavikRoomId)
                .map(GetChatroomByPeldavikRoomIdMapper.create())
                .doOnNext(SaveChatroomAction.create(realmHelper));
    }

    public Observable<Chatroom> addGroupParticipant(long groupId, List<Long> userIdList) {
        // The backend's reply is discarded. The group is fetched again by groupId, so the emitted
        // Chatroom is the stored server copy with the new members.
        return retrofitService.addGroupParticipant(preferencesHelper.getAccessToken(), groupId, userIdList)
                .flatMap(AddGroupParticipantMapper.create(this, groupId));
    }

    public Observable<Chatroom> removeGroupParticipant(long groupId, List<Long> userIdList) {
        // Same pattern as adding participants: the reply is discarded and the group is fetched and
        // saved again.
        return retrofitService.removeGroupParticipant(groupId, preferencesHelper.getAccessToken(), userIdList)
                .flatMap(RemoveGroupParticipantMapper.create(this, groupId));
    }

    /**
     * The SDK room is updated before the backend. If the backend call fails, the SDK change stays.
     * The result is then fetched again so Realm holds the server copy. Neither the SDK room nor
     * the backend keeps a description, so groupDesc is not sent, and the room's avatar is kept.
     */
    public Observable<Chatroom> changeGroupName(long groupId, String groupName, String groupDesc) {
        return PeldavikApi.getInstance().updateChatRoom(groupId, groupName, null, null)
                .flatMap(ChangeGroupNameMapper.create(this, groupId, groupName))
                .flatMap(ChangeGroupNameRefetchMapper.create(this, groupId));
    }

    public Observable<Chatroom> changeGroupAvatar(long groupId, String groupAvatarUrl) {
        // As with changeGroupName, the SDK room is changed first. The avatar URL is then sent to
        // the backend and the room is fetched again. A backend failure leaves the SDK change in
        // place.
        return PeldavikApi.getInstance().updateChatRoom(groupId, null, groupAvatarUrl, null)
                .flatMap(ChangeGroupAvatarMapper.create(this, groupId, groupAvatarUrl))
                .flatMap(ChangeGroupAvatarRefetchMapper.create(this, groupId));
    }

    public Observable<PeldavikChatRoom> getPeldavikRoom(long peldavikRoomId) {
        return PeldavikApi.getInstance().getChatRoom(peldavikRoomId);
    }

    public Observable<Chatroom> clearChat(long peldavikRoomId) {
        // Clears the comments of this single room in the SDK. The room is then fetched from the
        // backend and saved to Realm, so the emitted value is the stored copy.
        return PeldavikApi.getInstance().clearCommentsByRoomIds(Collections.singletonList(peldavikRoomId))
                .flatMap(ClearChatMapper.create(this, peldavikRoomId));
    }

    public Observable<Boolean> checkForMustUpdateApp() {
        // Sends the app id, the fixed platform string "android" and the build's version. The
        // result is the must_upgrade flag from the response's data object. If that field is
        // absent, the stream fails rather than emitting false.
        return retrofitService.checkAppVersion(SpecificAppConfig.QISME_ENGINE_APP_ID, "android", SpecificAppConfig.APP_VERSION)
                .map(CheckAppVersionMapper.create())
                .map(MustUpgradeMapper.create());
    }

    public Observable<Announcement> getLastAnnouncement() {
        // onErrorReturn sits after the first map, so both network errors and a response without
        // data.announcement become null. Gson maps a null element to a null Announcement, so
        // subscribers receive null instead of an error.
        return retrofitService.getLastAnnouncement(preferencesHelper.getAccessToken())
                .map(GetLastAnnouncementMapper.create())
                .onErrorReturn(GetLastAnnouncementErrorMapper.create())
                .map(AnnouncementMapper.create());
    }

    public Observable<JsonArray> getMeFeatures() {
        // The features array is saved through FeatureFlagUtil as a JSON string before it is
        // emitted, so the flags are stored even if the subscriber ignores the value.
        return retrofitService.getMeFeatures(preferencesHelper.getAccessToken())
                .map(GetMeFeaturesMapper.create())
                .map(FeaturesMapper.create())
                .doOnNext(SaveFeaturesAction.create());
    }

    public Observable<JsonObject> addPinChats(List<Long> roomIds) {
        return retrofitService.addPinChats(preferencesHelper.getAccessToken(), roomIds);
    }

    public Observable<Chatroom> addPinChat(Chatroom chatroom) {
        // At most three rooms can be pinned. For example, with two rooms pinned and a last pin id
        // of 5, this room gets pin id 6. When three are already pinned, the stream fails and
        // nothing is saved.
        if (realmHelper.getPinChatrooms().size() < 3) {
            chatroom.setIsPinChat(true);
            chatroom.setPinChatRoomId(realmHelper.getLastPinChatRoomId().intValue() + 1);
            realmHelper.saveChatroom(chatroom, true);

            // The server is updated later through an AppJobService job that carries the room as
            // JSON and its id parsed as an int. The local pin is emitted straight away, whatever
            // the server later answers.
            AppJobService.start(AppJobService.newInstance(AppJobService.TYPE.ADD_PIN, new Gson().toJson(chatroom), Integer.parseInt(chatroom.getPeldavikRoomId())));

            return Observable.just(chatroom);
        } else {
            // The error carries a RuntimeException and touches neither Realm nor the server.
            return Observable.error(new RuntimeException("pinned chat max. only 3"));
        }
    }

    public Observable<JsonObject> deletePinChats(List<Long> roomIds) {
        return retrofitService.deletePinChats(preferencesHelper.getAccessToken(), roomIds);
    }

    public Observable<Chatroom> deletePinChat(Chatroom chatroom) {
        // Unpinning has no limit and always succeeds locally. The pin order id is cleared along
        // with the flag before the room is saved.
        chatroom.setIsPinChat(false);
        chatroom.setPinChatRoomId(null);
        realmHelper.saveChatroom(chatroom, true);

        // As with pinning, the server is told later by a job, here of type DELETE_PIN.
        AppJobService.start(AppJobService.newInstance(AppJobService.TYPE.DELETE_PIN, new Gson().toJson(chatroom), Integer.parseInt(chatroom.getPeldavikRoomId())));

        return Observable.just(chatroom);
    }

    public Observable<Chatroom> removeGroupAdmin(User user, Chatroom chatroom) {
        List<Long> userIds = new ArrayList<>();
        userIds.add(Long.valueOf(user.getId()));
        // The room id is parsed as a long for the request. On success the room is fetched again
        // and saved, so its admin list in Realm matches the server.
        return retrofitService.removeGroupAdmin(
                Long.parseLong(chatroom.getPeldavikRoomId()),
                preferencesHelper.getAccessToken(),
                userIds
        ).flatMap(RemoveGroupAdminMapper.create(this, chatroom));
    }

    public Observable<Chatroom> addGroupAdmin(User user, Chatroom chatroom) {
        List<Long> userIds = new ArrayList<>();
        userIds.add(Long.valueOf(user.getId()));
        return retrofitService.addGroupAdmin(
                Long.parseLong(chatroom.getPeldavikRoomId()),
                preferencesHelper.getAccessToken(),
                userIds
        ).flatMap(AddGroupAdminMapper.create(this, chatroom));
    }

    public Observable<JsonObject> leaveGroup(Chatroom chatroom) {
        // The room id, parsed as an int, fills both the first and the third parameter of the
        // request. The raw JsonObject reply is returned without touching Realm.
        return retrofitService.leaveGroup(
                Integer.parseInt(chatroom.getPeldavikRoomId()),
                preferencesHelper.getAccessToken(),
                Integer.parseInt(chatroom.getPeldavikRoomId())
        );
    }

    public Observable<JsonObject> registerDeviceToken() {
        // Without Play Services no push token can exist. The call then emits an empty JsonObject
        // and makes no network request.
        if (AndroidUtil.checkPlayServices(QismeMasterApp.getInstance())) {
            // Firebase is asked for a token only when none is stored. An already stored token is
            // sent as it is.
            if (TextUtils.isEmpty(preferencesHelper.getFirebaseToken()))
                preferencesHelper.putFirebaseToken(FirebaseInstanceId.getInstance().getToken());

            return retrofitService.registerDeviceToken(preferencesHelper.getAccessToken(), preferencesHelper.getFirebaseToken(), "android");
        } else {
            return Observable.just(new JsonObject());
        }
    }

    public Observable<JsonObject> logoutSession() {
        // Both tokens are read here, when the method is called. That is why signOut can clear
        // preferences straight after building this call.
        return retrofitService.logoutSession(preferencesHelper.getAccessToken(), preferencesHelper.getFirebaseToken());
    }

    public Observable<JsonObject> systemEventMessage(String userEmail, String userType, String callRoomId, boolean isVideo, String callEvent) {
        return retrofitService.systemEventMessage(preferencesHelper.getAccessToken(), userEmail, userType, callRoomId, isVideo, callEvent);
    }

    public Observable<List<PeldavikComment>> searchComments(String query) {
        return PeldavikApi.getInstance().searchComments(query, 0L);
    }

    public Observable<JsonObject> updateBroadcastStatus(long roomId, String status) {
        return retrofitService.updateBroadcastStatus(
                preferencesHelper.getAccessToken(), roomId, status);
    }

    public Observable<Users> getContactsSuggestion(int page) {
        // Each page yields a Users value: the page's Meta from the response plus its user list.
        return retrofitService.getContactsSuggestion(preferencesHelper.getAccessToken(), "not_contact", page)
                .map(GetContactsSuggestionMapper.create());
    }

    public Observable<Users> getContactByAllField(String query) {
        return retrofitService.getContactAllField(preferencesHelper.getAccessToken(), query, "not_contact")
                .debounce(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(GetContactByAllFieldMapper.create());
    }

    // The steps that the chains above hand on through their classes (*Mapper, *Action, *Task,
    // *Call), in chain order.

    static void logLogoutSuccess(JsonObject response) {
        Timber.d("logoutSession Success");
    }

    /**
     * Left empty on purpose, so a failed logout has no visible effect.
     */
    static void ignoreLogoutError(Throwable throwable) {

    }

    /**
     * Blocks until Firebase deletes the instance id. An IOException is only printed, so sign-out
     * never fails because of it.
     */
    static void deleteFirebaseInstanceIdNow() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void cacheAvatarIdentity(JsonObject jsonObject) {
        QAuthCache.Companion.putLoggedInUser(DataUtil.getData(jsonObject, QIdentity.class));
    }

    static User parseAvatarUser(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, User.class);
    }

    static void saveAvatarUser(DataManager dataManager, User user) {
        dataManager.getPreferencesHelper().putLoggedInUser(user);
    }

    static void cacheProfileIdentity(JsonObject jsonObject) {
        QAuthCache.Companion.putLoggedInUser(DataUtil.getData(jsonObject, QIdentity.class));
    }

    static User parseProfileUser(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, User.class);
    }

    static void saveProfileUser(DataManager dataManager, User user) {
        dataManager.getPreferencesHelper().putLoggedInUser(user);
    }

    static List<User> parseContacts(JsonObject jsonObject) {
        return DataUtil.getDataList(jsonObject, User[].class);
    }

    /**
     * Returns the whole stored contact list read after the save, not the list parsed from the
     * server.
     */
    static List<User> getStoredContacts(DataManager dataManager, List contacts) {
        return dataManager.realmHelper.getAllContacts();
    }

    /**
     * Returns null instead of an error. The null check below then drops it, leaving the local
     * emission as the only result.
     */
    static List<User> contactsOnError(Throwable throwable) {
        return null;
    }

    /**
     * Only null is rejected. An empty list from the server still passes and is emitted.
     */
    static Boolean isContactListLoaded(List contacts) {
        return contacts != null;
    }

    /**
     * Saves the phone contacts before parsing the server's users, so the phone book is stored even
     * if parsing later fails.
     */
    static List<User> savePhoneContactsAndParseUsers(DataManager dataManager, List contacts, JsonObject jsonObject) {
        dataManager.realmHelper.savePhoneContacts(contacts);
        return DataUtil.getDataList(jsonObject, User[].class);
    }

    /**
     * Saves the matched users as contacts and returns the same list instance.
     */
    static List<User> saveSyncedContacts(DataManager dataManager, List users) {
        dataManager.realmHelper.saveContacts(users);
        return users;
    }

    static User parseContactByPhone(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, User.class);
    }

    static Observable<User> findStoredContactByPeldavikEmail(DataManager dataManager, String peldavikEmail) {
        return Observable.just(dataManager.realmHelper.getContactByPeldavikEmail(peldavikEmail));
    }

    static User parseContactByPeldavikEmail(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, User.class);
    }

    /**
     * A stored contact is returned without a network call. Only a null lookup result falls through
     * to the server search.
     */
    static Observable<User> fetchContactByPeldavikEmailIfNotStored(DataManager dataManager, String peldavikEmail, User user) {
        if (user == null) {
            return dataManager.retrofitService.searchContactByPeldavikEmail(dataManager.preferencesHelper.getAccessToken(), peldavikEmail)
                    .map(SearchContactByPeldavikEmailRemoteMapper.create());
        } else {
            return Observable.just(user);
        }
    }

    static User parseContactByEmail(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, User.class);
    }

    static User parseAddedContact(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, User.class);
    }

    static User parseAddedFavoriteContact(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, User.class);
    }

    static User parseDeletedFavoriteContact(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, User.class);
    }

    /**
     * The meta and the chatroom list are read separately from the same response.
     */
    static Conversation parseConversation(JsonObject jsonObject) {
        return new Conversation(DataUtil.getDataMeta(jsonObject, ConversationMeta.class),
                DataUtil.getDataChatroomList(jsonObject));
    }

    /**
     * If the server reports no unread messages for a room, its id is removed from UnreadCountUtil,
     * so later syncs stop forcing it to zero.
     */
    static Chatroom forgetOpenedRoomIfRead(Chatroom chatroom) {
        if (chatroom.getUnreadCount() == 0) {
            UnreadCountUtil.removeUnreadRoomId(chatroom.getPeldavikRoomId());
        }
        return chatroom;
    }

    /**
     * Runs after the check above. For example, if room "12" is tracked and the server says 3
     * unread, the id stays tracked and the count becomes 0. If the server says 0, the id was
     * already removed and the count stays 0.
     */
    static Chatroom zeroUnreadIfOpened(Chatroom chatroom) {
        if (UnreadCountUtil.contain(chatroom.getPeldavikRoomId())) {
            chatroom.setUnreadCount(0);
        }
        return chatroom;
    }

    /**
     * Runs each room through the two steps above in that order, then puts the resulting list back
     * into the same Conversation, which is returned.
     */
    static Conversation applyOpenedRoomsUnread(Conversation conversation) {
        Observable.just(conversation.getChatroomList())
                .flatMap(FlattenChatroomsMapper.create())
                .map(ForgetOpenedRoomMapper.create())
                .map(ZeroOpenedRoomUnreadMapper.create())
                .toList()
                .subscribe(SetChatroomsAction.create(conversation));
        return conversation;
    }

    /**
     * A full sync (page 0) replaces the stored rooms. Later pages are passed with their page
     * number to updateChatrooms.
     */
    static void saveSyncedChatrooms(DataManager dataManager, int page, Conversation conversation) {
        if (page == 0)
            dataManager.realmHelper.saveChatrooms(conversation.getChatroomList());
        else
            dataManager.realmHelper.updateChatrooms(conversation.getChatroomList(), page);
    }

    /**
     * Clears the stored phone sign-in after every successful sync, whatever the response holds.
     */
    static void clearPhoneSignIn(DataManager dataManager, Conversation conversation) {
        dataManager.preferencesHelper.savePhoneSignIn(null);
    }

    static Iterable<Chatroom> iterateChatrooms(List chatrooms) {
        return chatrooms;
    }

    /**
     * Room ids are stored as strings. A non-numeric id throws NumberFormatException and fails the
     * stream.
     */
    static Long toPeldavikRoomId(Chatroom chatroom) {
        return Long.valueOf(chatroom.getPeldavikRoomId());
    }

    static Observable<List<PeldavikChatRoom>> fetchPeldavikRooms(List roomIds) {
        return PeldavikApi.getInstance().getChatRooms(roomIds, null, false);
    }

    static void storePeldavikRoom(PeldavikChatRoom peldavikChatRoom) {
        Peldavik.getDataStore().addOrUpdate(peldavikChatRoom);
    }

    /**
     * Looks the room up in Realm by the SDK room's numeric id turned back into a string.
     */
    static Chatroom findStoredChatroom(DataManager dataManager, PeldavikChatRoom peldavikChatRoom) {
        return dataManager.realmHelper.getChatroomByPeldavikId(String.valueOf(peldavikChatRoom.getId()));
    }

    static Conversation loadPeldavikRooms(DataManager dataManager, Conversation conversation) {
        // Loads the SDK rooms for these ids into the Peldavik data store. The list is
        // then replaced by the Realm rooms matching the ids the SDK returned.
        Observable.just(conversation.getChatroomList())
                .flatMapIterable(IterateChatroomsMapper.create())
                .map(PeldavikRoomIdMapper.create())
                .toList()
                .flatMap(FetchPeldavikRoomsMapper.create())
                .flatMap(FlattenPeldavikRoomsMapper.create())
                .doOnNext(StorePeldavikRoomAction.create())
                .map(FindStoredChatroomMapper.create(dataManager))
                .toList()
                .subscribe(SetStoredChatroomsAction.create(conversation));
        return conversation;
    }

    /**
     * Turns a failed sync into null, which isConversationLoaded then rejects.
     */
    static Conversation conversationOnError(Throwable throwable) {
        return null;
    }

    static Boolean isConversationLoaded(Conversation conversation) {
        return conversation != null;
    }

    /**
     * The created Chatroom is discarded. The room is loaded again by the id given for the SDK
     * room.
     */
    static Observable<Chatroom> refetchCreatedGroup(DataManager dataManager, long peldavikRoomId, Chatroom chatroom) {
        return dataManager.getChatroomByPeldavikRoomId(peldavikRoomId);
    }

    /**
     * Expects the shape data.url. If either key is missing, the stream fails.
     */
    static String parseUploadedAvatarUrl(JsonObject jsonObject) {
        return jsonObject.get("data").getAsJsonObject().get("url").getAsString();
    }

    /**
     * Parses the room id as an int before it is widened to the long that changeGroupAvatar takes.
     */
    static Observable<Chatroom> applyUploadedGroupAvatar(DataManager dataManager, Chatroom chatroom, String avatarUrl) {
        return dataManager.changeGroupAvatar(Integer.parseInt(chatroom.getPeldavikRoomId()), avatarUrl);
    }

    static String parseUploadedUrl(JsonObject jsonObject) {
        return jsonObject.get("data").getAsJsonObject().get("url").getAsString();
    }

    static Observable<Chatroom> refetchGroupAfterParticipantsAdded(DataManager dataManager, long groupId, JsonObject jsonObject) {
        return dataManager.getChatroomByPeldavikRoomId(groupId);
    }

    static Observable<Chatroom> refetchGroupAfterParticipantsRemoved(DataManager dataManager, long groupId, JsonObject jsonObject) {
        return dataManager.getChatroomByPeldavikRoomId(groupId);
    }

    /**
     * The SDK's returned room is not used. Only groupName goes to the backend, and the reply is
     * parsed into a Chatroom.
     */
    static Observable<Chatroom> saveGroupNameOnServer(DataManager dataManager, long groupId, String groupName, PeldavikChatRoom peldavikChatRoom) {
        return dataManager.retrofitService.changeGroupName(dataManager.preferencesHelper.getAccessToken(), groupId, groupName)
                .map(ChangeGroupNameChatroomMapper.create());
    }

    static Observable<Chatroom> refetchGroupAfterNameChange(DataManager dataManager, long groupId, Chatroom chatroom) {
        return dataManager.getChatroomByPeldavikRoomId(groupId);
    }

    static Observable<Chatroom> saveGroupAvatarOnServer(DataManager dataManager, long groupId, String groupAvatarUrl, PeldavikChatRoom peldavikChatRoom) {
        return dataManager.retrofitService.changeGroupAvatar(dataManager.preferencesHelper.getAccessToken(), groupId, groupAvatarUrl)
                .map(ChangeGroupAvatarChatroomMapper.create());
    }

    static Observable<Chatroom> refetchGroupAfterAvatarChange(DataManager dataManager, long groupId, Chatroom chatroom) {
        return dataManager.getChatroomByPeldavikRoomId(groupId);
    }

    /**
     * The Void from the SDK clear carries nothing. The room is simply fetched and saved again.
     */
    static Observable<Chatroom> refetchRoomAfterClearChat(DataManager dataManager, long peldavikRoomId, Void aVoid) {
        return dataManager.getChatroomByPeldavikRoomId(peldavikRoomId);
    }

    static JsonObject parseAppVersionData(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, JsonObject.class);
    }

    /**
     * Gson returns null for an absent key, so a response without must_upgrade makes this throw and
     * fail the stream.
     */
    static Boolean parseMustUpgrade(JsonObject jsonObject) {
        return jsonObject.get("must_upgrade").getAsBoolean();
    }

    static JsonObject parseAnnouncementJson(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, JsonObject.class).get("announcement").getAsJsonObject();
    }

    static JsonObject announcementOnError(Throwable throwable) {
        return null;
    }

    /**
     * A null element, as produced by announcementOnError, gives a null Announcement.
     */
    static Announcement toAnnouncement(JsonObject jsonObject) {
        return new Gson().fromJson(jsonObject, Announcement.class);
    }

    static JsonObject parseMeFeaturesData(JsonObject jsonObject) {
        return DataUtil.getData(jsonObject, JsonObject.class);
    }

    static JsonArray parseFeatures(JsonObject jsonObject) {
        return jsonObject.get("features").getAsJsonArray();
    }

    /**
     * The array is stored as its JSON text. Whatever reads the flags back must parse that same
     * text.
     */
    static void storeFeatureFlags(JsonArray features) {
        FeatureFlagUtil.saveFeatures(new Gson().toJson(features));
    }

    /**
     * The room id is parsed as an int here, though the request that precedes this step parsed it
     * as a long.
     */
    static Observable<Chatroom> refetchGroupAfterAdminRemoved(DataManager dataManager, Chatroom chatroom, JsonObject jsonObject) {
        return dataManager.getChatroomByPeldavikRoomId(Integer.parseInt(chatroom.getPeldavikRoomId()));
    }

    static Observable<Chatroom> refetchGroupAfterAdminAdded(DataManager dataManager, Chatroom chatroom, JsonObject jsonObject) {
        return dataManager.getChatroomByPeldavikRoomId(Integer.parseInt(chatroom.getPeldavikRoomId()));
    }

    /**
     * Pairs the page's Meta with its users, so callers can tell whether more pages follow.
     */
    static Users parseContactsSuggestion(JsonObject jsonObject) {
        return new Users(DataUtil.getDataMeta(jsonObject, Meta.class), DataUtil.getDataList(jsonObject, User[].class));
    }

    static Users parseContactsByAllField(JsonObject jsonObject) {
        return new Users(DataUtil.getDataMeta(jsonObject, Meta.class), DataUtil.getDataList(jsonObject, User[].class));
    }
}
