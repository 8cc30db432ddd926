// Stand-in for the AdTiming NativeAd, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A native placement that never fills: every load reports failure to its listener. */
public class NativeAd {
    private final String placementId;
    private final NativeAdListener listener;
    private NativeAdView adView;

    public NativeAd(Context context, String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Answers after a short delay on the main thread, like a network reply. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailed("No fill for placement " + placementId);
            }
        }, 500);
    }

    /** Binds the view that would show the ad. */
    public void registerNativeAdView(NativeAdView view) {
        adView = view;
    }
}
