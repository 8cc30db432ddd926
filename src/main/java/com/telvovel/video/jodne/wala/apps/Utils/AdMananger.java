/*
 * Static slots holding interstitial ad objects shared across the app.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import com.aiming.mdt.interstitial.InterstitialAd;

public class AdMananger {
    public static InterstitialAd startInterstitialAd, mainInterstitialAd, interstitialAd;
}
