/*
 * Estimates a display length for text, counting ASCII characters as half units.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

public class CommonUtils {

    private static final int KEY_PREVENT_TS = -20000;
    private static long lastClickTime;
    private static int lastClickViewId;
    private static String TAG = CommonUtils.class.getSimpleName();

    public static long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            // Codes 1 to 126 count 0.5 and every other code counts 1, so "ab中" gives 0.5+0.5+1 =
            // 2, and "abc" gives 1.5, which Math.round turns into 2.
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }


}
