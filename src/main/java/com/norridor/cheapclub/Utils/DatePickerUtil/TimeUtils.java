/*
 * Turns server end-time text into milliseconds left and formats such durations for the countdown
 * views. getRemainingTime parses the text with the private parse, which tries each PATTERNS entry
 * in order, then subtracts the device clock. The format methods take that millisecond count and
 * treat negatives as zero. getCountDownTime and getCountDownDayTime round up to whole seconds,
 * while getRemainingDate cuts off anything below an hour.
 */
package com.norridor.cheapclub.Utils.DatePickerUtil;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remaining-time helpers for the group-buy / flash-sale countdowns.
 */
public class TimeUtils {

    /** Date-time forms the server sends end times in. */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};

    /**
     * Milliseconds from now until the given end time; 0 or less when it has passed, and 0 when the
     * text cannot be read.
     */
    public static long getRemainingTime(String endTime) {
        Date end = parse(endTime);
        if (end == null) return 0;
        // The result is measured against the device clock, so a device set ahead or behind shifts
        // the time left by the same amount.
        return end.getTime() - System.currentTimeMillis();
    }

    /** A remaining time of a day or more as days and hours, e.g. 90,000,000 ms gives "1天1小时". */
    public static String getRemainingDate(long millis) {
        // A passed end time comes out as "0天0小时" rather than as negative numbers.
        if (millis < 0) millis = 0;
        long days = millis / (24 * 3600 * 1000L);
        long hours = millis % (24 * 3600 * 1000L) / (3600 * 1000L);
        return days + "天" + hours + "小时";
    }

    /** HH:mm:ss of a remaining time (hours may exceed 24), rounded up to whole seconds. */
    public static String getCountDownTime(long millis) {
        // Adding 999 before dividing rounds up: 1,001 ms gives 2 seconds, and 0 stays 0. For
        // example, 3,661,000 ms gives 3,661 s, shown as "01:01:01".
        long seconds = (Math.max(0, millis) + 999) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** "X天 HH:mm:ss" when a day or more is left, otherwise HH:mm:ss. */
    public static String getCountDownDayTime(long millis) {
        long seconds = (Math.max(0, millis) + 999) / 1000;
        long days = seconds / (24 * 3600);
        // Only the part under a day is passed on, so the hours there stay below 24. For example,
        // 90,061,000 ms is 90,061 s, which is 1 day with 3,661 s left over, giving "1天 01:01:01".
        // The value passed is whole seconds, so rounding it up again changes nothing.
        String hms = getCountDownTime((seconds % (24 * 3600)) * 1000);
        return days > 0 ? days + "天 " + hms : hms;
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) return null;
        String text = time.trim();
        int dot = text.indexOf('.');
        // A fraction after the seconds, such as ".0", is cut off so that the seconds patterns
        // match. A dot at index 0 is left in place.
        if (dot > 0) text = text.substring(0, dot);   // drop fractions of a second
        // SimpleDateFormat.parse(String) does not have to use up the whole text. A shorter pattern
        // such as "yyyy-MM-dd" would therefore match a full date-time and drop the time. That is
        // why the longer patterns must stay ahead of the shorter ones in PATTERNS.
        for (String pattern : PATTERNS) {
            // A new format is built on each call because SimpleDateFormat is not thread-safe. It
            // parses in the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // With lenient parsing off, out-of-range fields such as month 13 fail and the next
            // pattern is tried, instead of rolling over into the next year.
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
