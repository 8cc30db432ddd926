// Stand-in for the house-ads HouseAdsInterstitial, written for this project: a plain stand-in (no ads served).
package com.lazygeniouz.house.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lazygeniouz.house.ads.listener.AdListener;

/** A house interstitial that never fills; it does not contact the ad address. */
public class HouseAdsInterstitial {
    private final String url;
    private AdListener listener;

    public HouseAdsInterstitial(Context context, String url) {
        this.url = url;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers after a short delay on the main thread to whichever listener is set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoadFailed(new Exception("No ad from " + url));
            }
        }, 500);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
