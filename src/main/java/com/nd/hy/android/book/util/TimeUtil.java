package com.nd.hy.android.book.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间比较
 */
public class TimeUtil {

    private static final String PUBLISH_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
    }

    /**
     * True when currentTime is later than storedTime, both "yyyy-MM-dd HH:mm:ss" (the books'
     * publishTime). A missing or unreadable time gives false.
     */
    public static boolean compareTime(String storedTime, String currentTime) {
        if (storedTime == null || currentTime == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(PUBLISH_TIME_FORMAT, Locale.US);
        try {
            return format.parse(currentTime).after(format.parse(storedTime));
        } catch (ParseException e) {
            return false;
        }
    }
}
