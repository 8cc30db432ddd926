// Stand-in for the Google Mobile Ads InterstitialAd, written for this project: a plain stand-in (no ads served).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** An interstitial that never fills: each load reports ERROR_CODE_NO_FILL to the listener. */
public class InterstitialAd {
    private AdListener listener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers after a short delay on the main thread, like a network reply, to whichever listener
     * is set by then. A load while one is pending is dropped, as the SDK does.
     */
    public void loadAd(AdRequest request) {
        if (loading) return;
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }, 500);
    }

    public boolean isLoaded() {
        // This always returns false in this stub, because no load ever succeeds; the SDK's
        // InterstitialAd returns true once an ad has loaded.
        return false;
    }

    public void show() {
        Log.w("Ads", "The interstitial has not loaded.");
    }
}
