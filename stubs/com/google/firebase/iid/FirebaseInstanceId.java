// Stand-in for Firebase's FirebaseInstanceId (firebase-iid before 20), a push service's device
// token: one random token per install, in the app's private preferences until deleteInstanceId.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid.stand-in";
    private static final String TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * The install's token; the first call after install or deleteInstanceId makes a new one and
     * hands it to the app's messaging service's onNewToken.
     */
    public synchronized String getToken() {
        String token = preferences().getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences().edit().putString(TOKEN, token).commit();
            FirebaseMessagingService.deliverNewToken(context, token);
        }
        return token;
    }

    /** Forgets the token. The real call goes to the network, hence the IOException. */
    public synchronized void deleteInstanceId() throws IOException {
        preferences().edit().remove(TOKEN).commit();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
