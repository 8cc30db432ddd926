package com.telvovel.video.jodne.wala.apps.Utils;

// Utility class to track ad display state
public class AdFlag {
    /**
     * Static, so one value is shared process-wide until the process restarts.
     */
    private static boolean wasAdShown = false;

    public static boolean wasAdShown() {
        return wasAdShown;
    }

    public static void setWasAdShown(boolean shown) {
        wasAdShown = shown;
    }
}
