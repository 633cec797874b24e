/*
 * Keeps app-level flags and small values in the private "simple.qisme.sp" preferences file behind
 * one lazily created shared instance, with a built-in default applied on each read. Login state,
 * the access token and the logged-in user are read from QAuthCache, not from this file. The user
 * is turned into the app's User type by a JSON round trip. Some values span two keys or two
 * methods: the deleted-room list is stored as a count plus a comma-joined string, and saving a new
 * push token resets the registered flag.
 */
package com.peldavik.qisme.appmaster.model.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.util.DataUtil;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.qisme.auth.data.model.QIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class PreferencesHelper {

    private SharedPreferences sharedPreferences;
    private static PreferencesHelper INSTANCE;

    private PreferencesHelper() {
        sharedPreferences = QismeMasterApp.getInstance().getSharedPreferences("simple.qisme.sp", Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so all callers
     * share this preferences handle.
     */
    public static PreferencesHelper getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new PreferencesHelper();
        }
        return INSTANCE;
    }

    /**
     * Exposes the raw preferences so callers can use keys this class has no method for; clearData
     * wipes those keys too.
     */
    public SharedPreferences pref() {
        return sharedPreferences;
    }

    public Boolean isCall() {
        return sharedPreferences.getBoolean("isCall", true);
    }

    public void setCall(boolean isCall) {
        sharedPreferences.edit().putBoolean("isCall", isCall).apply();
    }

    public boolean isProduction() {
        return sharedPreferences.getBoolean("isProduction", true);
    }

    public void setProduction(boolean production) {
        sharedPreferences.edit().putBoolean("isProduction", production).apply();
    }

    public void setFirstClickChat(boolean isFirstClick) {
        sharedPreferences.edit().putBoolean("chats", isFirstClick).apply();
    }

    public boolean getFirstClickChat() {
        return sharedPreferences.getBoolean("chats", true);
    }

    /**
     * Writes the token under "accessToken", but getAccessToken reads from QAuthCache, so the value
     * stored here is not what that getter returns.
     */
    public void putAccessToken(String accessToken) {
        sharedPreferences.edit().putString("accessToken", accessToken).apply();
    }

    public String getAccessToken() {
        return QAuthCache.Companion.getAccessToken();
    }

    public boolean getLoggedInStatus() {
        QIdentity user = QAuthCache.Companion.getLoggedInUser();
        // Logged in means the auth cache holds an identity whose full name is non-null; an
        // identity without a name counts as logged out.
        if(user != null && user.getFullname() != null ){
            return true;
        }else {
            return false;
        }
    }

    @Deprecated
    public void setLoggedInStatus(boolean loggedInStatus) {
        sharedPreferences.edit().putBoolean("loggedInStatus", loggedInStatus).apply();
    }

    @Deprecated
    public void putLoggedInUser(User user) {
        sharedPreferences.edit().putString("loggedInUser", new Gson().toJson(user)).apply();
    }

    public User getLoggedInUser() {
        // Converts the cached QIdentity to User by serializing it and parsing the JSON as User, so
        // only fields whose JSON names match carry over. When no identity is cached, Gson writes
        // "null" and parsing that yields null.
        String userJson = DataUtil.getGson()
                .toJson(QAuthCache.Companion.getLoggedInUser());
        return DataUtil.getGson()
                .fromJson(userJson , User.class);
    }

    public boolean isMustUpdateApp() {
        return sharedPreferences.getBoolean("mustUpdateApp", false);
    }

    public void setMustUpdateApp(boolean mustUpdateApp) {
        sharedPreferences.edit().putBoolean("mustUpdateApp", mustUpdateApp).apply();
    }

    public void clearData(){
        sharedPreferences.edit().clear().apply();
    }

    public void putGroupNameTemp(String groupName){
        sharedPreferences.edit().putString("group_name_temp", groupName).apply();
    }

    public String getGroupNameTemp(){
        return sharedPreferences.getString("group_name_temp", "");
    }

    public boolean isFirstTimeClickContact() {
        return sharedPreferences.getBoolean("is_first_click_contact", true);
    }

    public void setFirstTimeClickContact(boolean firstTimeClickContact) {
        sharedPreferences.edit()
                .putBoolean("is_first_click_contact", firstTimeClickContact)
                .apply();
    }

    public void putGroupAvatarTemp(String avatarUrl){
        sharedPreferences.edit().putString("group_avatar_url_temp", avatarUrl).apply();
    }

    public String getGroupAvatarTemp(){
        return sharedPreferences.getString("group_avatar_url_temp", "");
    }

    public void putFirebaseToken(String firebaseToken) {
        sharedPreferences.edit().putString("firebase_token", firebaseToken).apply();
        // A new token clears the registered flag, so isRegister reports false until
        // setRegister(true) is called again.
        setRegister(false);
    }

    public String getFirebaseToken() {
        return sharedPreferences.getString("firebase_token", "");
    }

    public void saveContactCount(int count){
        sharedPreferences.edit().putInt("contact_count", count).apply();
    }

    public boolean isRegister() {
        return sharedPreferences.getBoolean("registerToken", false);
    }

    public void setRegister(boolean isRegisterToken) {
        sharedPreferences.edit().putBoolean("registerToken", isRegisterToken).apply();
    }

    public int getContactCount(){
        return sharedPreferences.getInt("contact_count", 0);
    }

    public boolean isMe(User user){
        // Compares the id of the user built from the auth cache with the argument's id, so this
        // relies on a logged-in identity being present.
        return this.getLoggedInUser().getId() == user.getId();
    }

    public void saveAlarmRequestCode(int requestCode){
        sharedPreferences.edit().putInt("alarm_request_code", requestCode).apply();
    }

    public int getAlarmRequestCode(){
        return sharedPreferences.getInt("alarm_request_code", 0);
    }

    public void putFirstRegisterAccount(boolean isFirst){
        sharedPreferences.edit().putBoolean("is_first_register_account", isFirst).apply();
    }

    public boolean isFirstRegisterAccount(){
        return sharedPreferences.getBoolean("is_first_register_account", false);
    }

    public void savePhoneSignIn(String phone){
        sharedPreferences.edit().putString("sign_in_phone", phone).apply();
    }

    public String getPhoneSignIn(){
        // Returns null, not an empty string, when no phone was saved.
        return sharedPreferences.getString("sign_in_phone", null);
    }

    public void savePhonePrefix(String phonePrefix){
        sharedPreferences.edit().putString("phone_prefix", phonePrefix).apply();
    }

    public String getPhonePrefix(){
        // Falls back to the configured default country code when no prefix was saved.
        return sharedPreferences.getString("phone_prefix", SpecificAppConfig.DEFAULT_COUNTRY_CODE);
    }

    public int getUnreadCount() {
        return sharedPreferences.getInt("unread_count", 0);
    }

    public void saveUnreadCount(int unreadCount) {
        sharedPreferences.edit().putInt("unread_count", unreadCount).apply();
    }

    public void saveDeletedRoom(List<Long> deletedRoom) {
        // Builds one string with a comma after every id; for example [5, 12] becomes "5,12,", and
        // the count 2 is stored under its own key.
        String value = "";
        int count = deletedRoom.size();
        for(int a=0; a<count; a++) {
            value += deletedRoom.get(a) + ",";
        }
        // The count and the string are written through two separate edits, each applied on its
        // own.
        sharedPreferences.edit().putInt("countDeletedRoom", deletedRoom.size()).apply();
        sharedPreferences.edit().putString("savedDeletedRoom", value).apply();
    }

    public List<Long> getDeletedRoom() {
        int count = sharedPreferences.getInt("countDeletedRoom", 0);
        String value = sharedPreferences.getString("savedDeletedRoom", "");
        StringTokenizer tokenizer = new StringTokenizer(value, ",");
        List<Long> deletedRoom = new ArrayList<>();
        // Both a positive count and a non-empty string are required; an empty list stores count 0
        // and "" and reads back as an empty list.
        if(count>0&&!value.isEmpty()) {
            for (int a = 0; a < count; a++) {
                // StringTokenizer skips empty tokens, so the trailing comma adds no extra token;
                // exactly count tokens are parsed, e.g. "5,12," with count 2 gives [5, 12].
                deletedRoom.add(Long.parseLong(tokenizer.nextToken()));
            }
        }
        return deletedRoom;
    }

    public void setClearRoom(long roomId) {
        sharedPreferences.edit().putLong("clear_room", roomId).apply();
    }

    public long getClearRoom() {
        // -1 marks that no room id has been stored.
        return sharedPreferences.getLong("clear_room", -1L);
    }
}
