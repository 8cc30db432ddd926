// Stand-in for the house-ads AdListener, written for this project: a plain stand-in (no ads served).
package com.lazygeniouz.house.ads.listener;

public interface AdListener {
    void onAdLoaded();

    void onAdLoadFailed(Exception exception);

    void onAdShown();

    void onAdClosed();

    void onApplicationLeft();
}
