package com.nd.hy.android.book.util;

/**
 * 防止重复点击
 */
public class FastClickUtils {

    /**
     * Clicks closer together than this count as one.
     */
    private static final long MIN_CLICK_INTERVAL = 500L;

    private static long sLastClickTime;

    private FastClickUtils() {
    }

    /**
     * True when the previous accepted click was less than 500 ms ago; a rejected click does not
     * restart the interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - sLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }
}
