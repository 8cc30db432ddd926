// Stand-in for the AdTiming InterstitialAdListener, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt.interstitial;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdFailed(String error);

    void onAdClicked();

    void onAdClosed();
}
