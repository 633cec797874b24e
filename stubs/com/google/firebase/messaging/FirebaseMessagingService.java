// Stand-in for Firebase's FirebaseMessagingService, the base of the app's push service; deliver
// starts the service declared for MESSAGING_EVENT with a message, as a push would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import java.util.List;

/**
 * onMessageReceived and onNewToken run on the main thread, in onStartCommand.
 */
public class FirebaseMessagingService extends Service {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_TOKEN = "token";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (intent != null && MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Starts the app's messaging service with the message. Returns the intent it was started
     * with (under Robolectric, hand it to Robolectric.buildService(...).create().startCommand),
     * or null when the app declares no such service.
     */
    public static Intent deliver(Context context, RemoteMessage message) {
        return start(context, new Intent(MESSAGING_EVENT).putExtras(message.bundle));
    }

    /** Tells the app's messaging service of a new token, as deliver does a message. */
    public static Intent deliverNewToken(Context context, String token) {
        return start(context, new Intent(NEW_TOKEN).putExtra(EXTRA_TOKEN, token));
    }

    private static Intent start(Context context, Intent intent) {
        Intent lookup = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(lookup, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        ServiceInfo service = services.get(0).serviceInfo;
        intent.setClassName(service.packageName, service.name);
        context.startService(intent);
        return intent;
    }
}
