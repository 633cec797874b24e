/*
 * Reports read or delivered status of broadcast messages to the server. getInstance lazily creates
 * the single instance and gives it a DataManager built from the shared Retrofit, preferences and
 * Realm helpers. handleComment forwards a comment only when its extras mark it as a broadcast. The
 * update is then done per room through updateBroadcastStatus. Results and errors are only logged
 * on the main thread, and nothing is returned to callers.
 */
package com.peldavik.qisme.appmaster.util;

import android.util.Log;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class BroadcastStatisticUpdaterUtil {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BroadcastStatisticUpdaterUtil INSTANCE;
    public static final String READ_STATUS = "read";
    /**
     * READ_STATUS and DELIVERED_STATUS are the type values passed through to
     * updateBroadcastStatus.
     */
    public static final String DELIVERED_STATUS = "delivered";

    private DataManager dataManager;

    public static BroadcastStatisticUpdaterUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BroadcastStatisticUpdaterUtil();
            DataManager dataManager = new DataManager(
                    RetrofitService.Creator.getInstance(),
                    PreferencesHelper.getInstance(),
                    RealmHelper.getInstance()
            );
            // dataManager is set only here or through setDataManager, and updateByRoom needs it to
            // be non-null.
            INSTANCE.setDataManager(dataManager);
        }

        return INSTANCE;
    }

    /**
     * The status is sent for the comment's room, not for the individual comment.
     */
    public void updateByComment(PeldavikComment comment, String type) {
        updateByRoom(comment.getRoomId(), type);
    }

    public void updateByRoom(long roomId, String type) {
        // Both handlers are supplied, so a failed request is logged instead of reaching RxJava's
        // default error handling.
        dataManager.updateBroadcastStatus(roomId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    Log.d("Status", status.toString());
                }, throwable -> {
                    Log.d("Error", throwable.toString());
                });
    }

    public void handleComment(PeldavikComment comment, String type) {
        JSONObject extras = comment.getExtras();

        try {
            // Checking has() first means a missing key counts as not a broadcast. A value that is
            // not a boolean throws JSONException, which is printed and skipped.
            if (extras.has("is_broadcast")
                    && extras.getBoolean("is_broadcast")
            ) {
                updateByComment(comment, type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
