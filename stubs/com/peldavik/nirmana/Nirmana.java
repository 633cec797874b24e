// Stand-in for the Nirmana image-loading library: a singleton that hands out Glide 4's
// RequestManager for the application context given to init.
package com.peldavik.nirmana;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class Nirmana {
    private static Nirmana instance;
    private final Context context;

    private Nirmana(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Called once by the application before any image is loaded.
     */
    public static synchronized void init(Context context) {
        instance = new Nirmana(context);
    }

    public static synchronized Nirmana getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call Nirmana.init(Context) first");
        }
        return instance;
    }

    /**
     * The application-wide Glide request manager. Default options set on it apply to every later
     * load through it.
     */
    public RequestManager get() {
        return Glide.with(context);
    }
}
