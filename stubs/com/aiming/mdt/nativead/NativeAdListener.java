// Stand-in for the AdTiming NativeAdListener, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt.nativead;

public interface NativeAdListener {
    void onAdReady(AdInfo adInfo);

    void onAdFailed(String error);

    void onAdClicked();
}
