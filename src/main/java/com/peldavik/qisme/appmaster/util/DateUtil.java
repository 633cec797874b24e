package com.peldavik.qisme.appmaster.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the chat list and the profiles.
 */
public class DateUtil {

    /**
     * The engine sends UTC times ("...'Z'"), which DataUtil's Gson reads as local times; this
     * shifts such a date to the instant it names. Null stays null.
     */
    public static Date reformatPeldavikDate(Date date) {
        if (date == null) {
            return null;
        }
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * The time for today's messages, "Yesterday", then the date.
     */
    public static String getLastMessageTimestamp(Date date) {
        if (date == null) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        if (isSameDay(then, today)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(then, today)) {
            return "Yesterday";
        }
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reads "yyyy-MM-dd"; null when the text is missing or not a date.
     */
    public static Date dateOnlyStringToDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole years from the birth date to today; 0 without a date.
     */
    public static int getAge(Date dateOfBirth) {
        if (dateOfBirth == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
