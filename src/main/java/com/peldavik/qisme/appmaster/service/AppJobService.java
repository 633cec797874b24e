/*
 * Runs chat pin and unpin requests on a background IntentService thread, retrying failed requests
 * through AlarmManager. A caller builds an Intent with newInstance, holding a key, a Chatroom as
 * JSON and a request code, and passes it to start. onHandleIntent picks a handler by key; the
 * handler sends the pin request, then fetches the refreshed chat room and writes it to Realm. On
 * success the alarm PendingIntent matching the request code is cancelled. On error an alarm
 * re-delivers the same Intent about one second later, and the request code is saved to
 * preferences.
 */
package com.peldavik.qisme.appmaster.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AppJobService extends IntentService {
    public static final String TAG = "AppJobService";

    /**
     * These are the extra keys written by newInstance and read back in onHandleIntent and the
     * retry path.
     */
    public static final String KEY = "key";
    public static final String DATA = "data";
    public static final String REQUEST_CODE = "request_code";

    /**
     * These are the values accepted for the KEY extra, and each selects one handler in
     * onHandleIntent.
     */
    public static final class TYPE {
        public static final String ADD_PIN = "add_pin";
        public static final String DELETE_PIN = "delete_pin";
    }

    private DataManager mDataManager;
    private RealmHelper mRealmHelper;
    private AlarmManager mAlarmManager;

    private int mRequestCode = 0;
    private String mKey;

    public AppJobService() {
        super("AppJobService");
        // The helpers come from singletons rather than this service's Context, so they can be
        // built in the constructor before onCreate.
        initDataManager();
    }

    public static Intent newInstance(String key, String data, int requestCode) {
        // The application instance serves as the Context, so callers without a Context can still
        // build the Intent.
        Intent intent = new Intent(QismeMasterApp.getInstance(), AppJobService.class);
        intent.putExtra(KEY, key);
        intent.putExtra(DATA, data);
        intent.putExtra(REQUEST_CODE, requestCode);
        return intent;
    }

    public static void start(Intent intent) {
        QismeMasterApp.getInstance().startService(intent);
    }

    private void initDataManager() {
        RetrofitService retrofitService = RetrofitService.Creator.getInstance();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        RealmHelper realmHelper = RealmHelper.getInstance();
        mDataManager = new DataManager(retrofitService, preferencesHelper, realmHelper);
        mRealmHelper = mDataManager.getRealmHelper();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            mRequestCode = intent.getIntExtra(REQUEST_CODE, 0);
            mKey = intent.getStringExtra(KEY);

            // A key other than the two TYPE values matches no case, and the intent is ignored.
            switch (mKey) {
                case TYPE.ADD_PIN:
                    // The DATA extra must be a Chatroom serialized with Gson, which is turned back
                    // into a Chatroom here.
                    handleAddPin(intent, new Gson().fromJson(intent.getStringExtra(DATA), Chatroom.class));
                    break;
                case TYPE.DELETE_PIN:
                    handleDeletePin(intent, new Gson().fromJson(intent.getStringExtra(DATA), Chatroom.class));
                    break;
            }
        }
    }

    private void handleAddPin(Intent intent, Chatroom chatroom) {
        List<Long> roomIds = new ArrayList<>();
        // The room id is held as a String and converted to a number here; a non-numeric id throws
        // before any request is sent.
        roomIds.add(Long.valueOf(chatroom.getPeldavikRoomId()));

        // flatMap starts the room fetch only after the pin call emits, and an error from either
        // call goes to the error callback below.
        Observable<Chatroom> observable = mDataManager.addPinChats(roomIds)
                .flatMap(jsonObject -> mDataManager.getChatroomByPeldavikRoomId
                        (Integer.parseInt(chatroom.getPeldavikRoomId())));

        observable
                .doOnNext(mRealmHelper::update)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                    Log.d(TAG, "SUCCESS-" + intent.getStringExtra(KEY) + "-" + intent.getIntExtra(REQUEST_CODE, 0));
                    // PendingIntent.getService with the same request code and an equal intent
                    // finds any retry alarm set earlier, so cancelling it stops a redundant retry.
                    getAlarmIntent(intent).cancel();
                }, throwable -> {
                    Log.d(TAG, "ERROR-" + intent.getStringExtra(KEY) + "-" + intent.getIntExtra(REQUEST_CODE, 0));
                    handleRetry(intent);
                });
    }

    private void handleDeletePin(Intent intent, Chatroom chatroom) {
        List<Long> roomIds = new ArrayList<>();
        roomIds.add(Long.valueOf(chatroom.getPeldavikRoomId()));

        // Works the same way as handleAddPin, but sends the unpin request first.
        Observable<Chatroom> observable = mDataManager.deletePinChats(roomIds)
                .flatMap(jsonObject -> mDataManager.getChatroomByPeldavikRoomId
                        (Integer.parseInt(chatroom.getPeldavikRoomId())));

        observable
                .doOnNext(mRealmHelper::update)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                    Log.d(TAG, "SUCCESS-" + intent.getStringExtra(KEY) + "-" + intent.getIntExtra(REQUEST_CODE, 0));
                    getAlarmIntent(intent).cancel();
                }, throwable -> {
                    Log.d(TAG, "ERROR-" + intent.getStringExtra(KEY) + "-" + intent.getIntExtra(REQUEST_CODE, 0));
                    handleRetry(intent);
                });
    }

    private PendingIntent getAlarmIntent(Intent intent, int requestCode) {
        // Flags 0 returns the existing matching PendingIntent when one exists, and creates one
        // otherwise.
        return PendingIntent.getService(getApplicationContext(), requestCode, intent, 0);
    }

    private PendingIntent getAlarmIntent(Intent intent) {
        // The request code defaults to 0 when the extra is missing, so intents without one share a
        // single alarm slot.
        return getAlarmIntent(intent, intent.getIntExtra(REQUEST_CODE, 0));
    }

    private int getTempRequestCode() {
        return mDataManager.getPreferencesHelper().getAlarmRequestCode();
    }

    private void handleRetry(Intent intent) {
        Log.d(TAG, "RETRY-" + intent.getStringExtra(KEY) + "-" + intent.getIntExtra(REQUEST_CODE, 0));
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP fires even while the device sleeps; 1000 ms from now the same Intent is
        // delivered again to onHandleIntent, so failures keep retrying about once a second.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000,
                getAlarmIntent(intent));

        // Records the request code of the last scheduled retry, which getTempRequestCode reads
        // back.
        mDataManager.getPreferencesHelper().saveAlarmRequestCode(intent.getIntExtra(REQUEST_CODE, 0));
    }
}
