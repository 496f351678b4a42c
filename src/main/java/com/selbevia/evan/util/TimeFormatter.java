package com.selbevia.evan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's time formats: durations as in the common TimeFormatter, plus the current time as
 * "yyyy-MM-dd HH:mm:ss" (the query time of paged lists).
 */
public class TimeFormatter extends com.selbevia.midunovel.common.utils.TimeFormatter {

    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
