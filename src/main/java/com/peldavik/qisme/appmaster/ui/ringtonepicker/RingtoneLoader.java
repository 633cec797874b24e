/*
 * Builds the list of notification sounds on the io scheduler and hands it to a listener on the
 * Android main thread. The list always starts with a "Default" entry for the system default
 * notification sound and a "Silent" entry, followed by every sound in the RingtoneManager cursor.
 * The listener can be swapped with attach or cleared with detach, and results that arrive while it
 * is cleared are dropped. getRingtoneList calls showLoading on the listener synchronously, so it
 * expects one to be set.
 */
package com.peldavik.qisme.appmaster.ui.ringtonepicker;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RingtoneLoader {

    private Context context;
    private RingtoneLoaderListener listener;

    public RingtoneLoader(Context context, RingtoneLoaderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void attach(RingtoneLoaderListener listener) {
        this.listener = listener;
    }

    public void detach() {
        this.listener = null;
    }

    public void getRingtoneList() {
        listener.showLoading();
        Observable.fromCallable(() -> {
            List<Ringtone> ringtones = new ArrayList<>();
            ringtones.add(new Ringtone(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), "Default"));
            ringtones.add(new Ringtone(Uri.parse(""), "Silent"));

            RingtoneManager ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = ringtoneManager.getCursor();
            while (cursor.moveToNext()) {
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                // Each sound uri joins the row's base uri, a "/" and the row id, so base "B" and
                // id "12" give "B/12".
                Uri ringtoneUri = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/"
                        + cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
                Ringtone ringtone = new Ringtone(ringtoneUri, title);
                ringtones.add(ringtone);
            }

            cursor.close();

            return ringtones;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (listener != null) {
                        listener.hideLoading();
                        listener.onRingtoneFinished(list);
                    }
                }, throwable -> {
                    // On failure no list is delivered; only the loading indicator is hidden.
                    throwable.printStackTrace();
                    if (listener != null) {
                        listener.hideLoading();
                    }
                });
    }

    interface RingtoneLoaderListener {
        void onRingtoneFinished(List<Ringtone> ringtones);

        void showLoading();

        void hideLoading();
    }
}
