/*
 * Static formatters that turn a millisecond count into clock strings. Locale.US keeps the digits
 * ASCII whatever the device locale is.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import java.util.Locale;

/**
 * Formats millisecond times for labels and for ffmpeg.
 */
public class TimeUtility {

    /** "mm:ss", for example 83500 gives "01:23". */
    public static String milliToSecondString(long millis) {
        // Integer division drops the milliseconds. Minutes are not wrapped at 60, so 3723000 gives
        // "62:03".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** "HH:mm:ss.SSS" as ffmpeg's -ss takes it, for example 83500 gives "00:01:23.500". */
    public static String milliToString(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
    }
}
