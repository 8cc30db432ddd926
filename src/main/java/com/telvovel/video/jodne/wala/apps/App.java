/*
 * Sets up process-wide state when the app starts: App.mContext for static helpers that have no
 * context, and the interstitial ad object in AppConstants that screens share.
 */
package com.telvovel.video.jodne.wala.apps;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

/**
 * The application: keeps a context for code that has none and creates the shared interstitial.
 */
public class App extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        AppConstants.admobInterstitial = new InterstitialAd(this);
    }
}
