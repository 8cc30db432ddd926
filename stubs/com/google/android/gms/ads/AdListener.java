// Stand-in for the Google Mobile Ads AdListener, written for this project: a plain stand-in (no ads served).
package com.google.android.gms.ads;

/** Ad events; callers override the ones they need. */
public abstract class AdListener {
    /**
     * Only the loaded, failed and closed callbacks exist in this stub, while the SDK's AdListener
     * also has others, such as onAdOpened and onAdClicked.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
