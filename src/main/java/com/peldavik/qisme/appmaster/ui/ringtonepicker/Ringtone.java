/*
 * Immutable pair of a ringtone's Uri and its display title, as listed by RingtoneAdapter.
 */
package com.peldavik.qisme.appmaster.ui.ringtonepicker;

import android.net.Uri;

public class Ringtone {

    private final Uri ringtoneUri;
    private final String title;

    public Ringtone(Uri ringtoneUri, String title) {
        this.ringtoneUri = ringtoneUri;
        this.title = title;
    }

    public Uri getRingtoneUri() {
        return ringtoneUri;
    }

    public String getTitle() {
        return title;
    }
}
