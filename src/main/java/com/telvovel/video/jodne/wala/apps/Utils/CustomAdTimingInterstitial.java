/*
 * Wraps an SDK interstitial ad for one activity and placement, keeping a loading flag and passing
 * each SDK event on to a listener that can be swapped. loadAd raises the flag, and every SDK
 * callback lowers it before forwarding the event through the private onAd methods. Callers
 * typically load the ad, poll isReady or wait for onAdReady, then call showAd.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.app.Activity;

import com.aiming.mdt.interstitial.InterstitialAd;
import com.aiming.mdt.interstitial.InterstitialAdListener;

public class CustomAdTimingInterstitial {

    private InterstitialAd interstitialAd;
    /**
     * Set true by loadAd and reset to false by every SDK callback, including clicks and closes.
     */
    private boolean isLoading = false;
    private boolean isAllOk = false;
    private CustomAdTimingListener customAdTimingListener;


    public CustomAdTimingInterstitial(Activity activity, String placementId) {
        // Starts with a listener that ignores every event, so callbacks that arrive before
        // setCustomAdTimingListener never reach a null listener.
        this.customAdTimingListener = new CustomAdTimingListener() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdFailed(String error) {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }
        };

        // Each callback clears isLoading first, then forwards the event to whichever listener is
        // current when the event arrives.
        interstitialAd = new InterstitialAd(activity, placementId, new InterstitialAdListener() {
            @Override
            public void onAdFailed(String s) {
                isLoading = false;
                CustomAdTimingInterstitial.this.onAdFailed(s);
            }

            @Override
            public void onAdReady() {
                isLoading = false;
                CustomAdTimingInterstitial.this.onAdReady();
            }

            @Override
            public void onAdClicked() {
                isLoading = false;
                CustomAdTimingInterstitial.this.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                isLoading = false;
                CustomAdTimingInterstitial.this.onAdClosed();
            }
        });
    }

    public void loadAd() {
        if (interstitialAd != null) {
            // Raised before the request so that isLoading reports true until the SDK answers with
            // ready or failed.
            isLoading = true;
            interstitialAd.loadAd();
        }
    }

    public void showAd() {
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Replaces the current listener; SDK events received after this call go to the new one.
     */
    public void setCustomAdTimingListener(CustomAdTimingListener customTimingListener) {
        this.customAdTimingListener = customTimingListener;
    }

    private void onAdClosed() {
        customAdTimingListener.onAdClosed();

    }

    private void onAdReady() {
        customAdTimingListener.onAdReady();

    }

    private void onAdClicked() {
        customAdTimingListener.onAdClicked();
    }

    private void onAdFailed(String s) {
        customAdTimingListener.onAdFailed(s);
    }

}
