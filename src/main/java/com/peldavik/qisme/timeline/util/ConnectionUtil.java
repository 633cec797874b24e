package com.peldavik.qisme.timeline.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldavik.qisme.timeline.PeldavikTimeline;

public class ConnectionUtil {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) PeldavikTimeline.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
