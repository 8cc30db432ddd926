// Stand-in for the AdTiming AdtAds, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The SDK entry point. Init needs no key or network and always succeeds. */
public class AdtAds {
    private static boolean init;

    /** Marks the SDK ready and reports success on the main thread, after the caller returns. */
    public static void init(Activity activity, String appKey, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                init = true;
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public static boolean isInit() {
        return init;
    }
}
