package com.quavavia.sdklib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone; a new
     * formatter is created on each call, so no formatter is shared between calls.
     */
    public static String format2Time(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
