/*
 * Callback contract for interstitial ad events: ready, failure with a message, close, and click.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

public interface CustomAdTimingListener {
    void onAdReady();

    void onAdFailed(String s);

    void onAdClosed();

    void onAdClicked();

}
