package com.peldavik.qisme.timeline.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * The server's UTC time ("2018-05-01T10:20:30Z") in local time, such as "01 May 2018 17:20";
     * a value that does not parse is shown as given.
     */
    public static String getDateStringFromDateTimeline(String createdAt) {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(server.parse(createdAt));
        } catch (ParseException | NullPointerException e) {
            return createdAt;
        }
    }

    public static String getDateStringForRenameImage() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
