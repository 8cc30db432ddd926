// Stand-in for the AdTiming InterstitialAd, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** An interstitial placement that never fills: every load and show reports failure. */
public class InterstitialAd {
    /** Delay of the "network" answer, so a listener that reloads on failure does not spin. */
    static final long ANSWER_MS = 500;
    private final String placementId;
    private final InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        fail("No fill for placement " + placementId, ANSWER_MS);
    }

    public void showAd() {
        fail("No ad ready for placement " + placementId, 0);
    }

    public boolean isReady() {
        return false;
    }

    private void fail(final String error, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailed(error);
            }
        }, delay);
    }
}
