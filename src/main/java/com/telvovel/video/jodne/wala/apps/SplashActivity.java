/*
 * Shows the splash screen, starts ad setup and server checks, animates a progress bar for about
 * five seconds, then reveals a start button that leads to StartActivity. onCreate fires a server
 * check that decides whether in-house ads are active, initializes the AdtAds SDK (whose success
 * callback loads an interstitial and four native ads), and creates a house-ads interstitial. Ad
 * objects and flags are kept in AppConstants statics so later screens can reuse them. The continue
 * handler shows whichever interstitial is ready, and either the ad's close callback or the no-ad
 * branch opens StartActivity and finishes this activity. A storage permission request runs
 * alongside; granting it creates the video directory and also opens StartActivity.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aiming.mdt.AdtAds;
import com.aiming.mdt.Callback;
import com.aiming.mdt.nativead.AdIconView;
import com.aiming.mdt.nativead.AdInfo;
import com.aiming.mdt.nativead.MediaView;
import com.aiming.mdt.nativead.NativeAd;
import com.aiming.mdt.nativead.NativeAdListener;
import com.aiming.mdt.nativead.NativeAdView;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.telvovel.video.jodne.wala.apps.Utils.AdFlag;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingInterstitial;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingListener;
import com.telvovel.video.jodne.wala.apps.Utils.PreferenceUtils;
import com.telvovel.video.jodne.wala.apps.Utils.callback;
import com.telvovel.video.jodne.wala.apps.Utils.DeviceUuidFactory;
import com.telvovel.video.jodne.wala.apps.adview.AdAdapter;
import com.telvovel.video.jodne.wala.apps.adview.GetAdsFromServer;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lazygeniouz.house.ads.HouseAdsInterstitial;
import com.lazygeniouz.house.ads.listener.AdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.matomo.sdk.extra.TrackHelper;

public class SplashActivity extends Activity {

    private static int SPLASH_TIME_OUT = 3000;
    AsyncHttpClient client;
    AdRequest adRequest;
    /**
     * Raw body of the latest check() response, compared against "0" to switch in-house ads on or
     * off.
     */
    String checkResponse;
    private InterstitialAd admob;
    boolean flag = true;
    RoundCornerProgressBar progressBar;
    ImageView startButton;
    GridView adViewGrid;
    AdAdapter adAdapter;
    String appKey = "YOUR_APP_KEY";
    private LinearLayout bannerContainer;
    private LinearLayout adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);


        //Download Tracker
        if (AppConstants.tracker != null) {
            // Records a download event only when a tracker was already set up; with a null tracker
            // nothing is tracked.
            TrackHelper.track().download().with(AppConstants.tracker);
        }
        //Check server whether in-house ads are active
        check(getApplicationContext().getPackageName());

        // Initialization is asynchronous: the interstitial and native ads start loading only in
        // its success callback, so customAdTimingInterstitial can still be null when the button is
        // pressed, which onContinueButtonClick checks for.
        initialiseAdTiming();
        // Created here so onContinueButtonClick always has an object to query; check() may later
        // replace it with a fresh instance when the server reports in-house ads as active.
        AppConstants.inhouseInterstitial =
                new HouseAdsInterstitial(this, this.getString(R.string.houseadurl) + "?limit=1&type=" + "interstitial");
        try {
            // A load failure is logged and swallowed; isAdLoaded then stays false and the continue
            // button goes straight to StartActivity.
            AppConstants.inhouseInterstitial.loadAd();
        } catch (Exception e) {
            Log.e("HOUSE", "Can not load");
            e.printStackTrace();
        }

        progressBar = findViewById(R.id.processProgressBar);
        startButton = findViewById(R.id.iv_start);
        // Stays hidden until SplashProgressTask finishes and swaps it in for the progress bar.
        startButton.setVisibility(View.GONE);
        // The boolean result is ignored; the user's answer arrives later in
        // onRequestPermissionsResult.
        checkPermission();
        try {
            // The server list is stored both as the fresh copy and as the working list; only when
            // it is null or empty does the code fall back to the saved list.
            AppConstants.AD_LIST_FRESH = GetAdsFromServer.getInstance().getAdListFromServer(AppConstants.AD_SERVER);
            AppConstants.AD_LIST = AppConstants.AD_LIST_FRESH;
            if (AppConstants.AD_LIST == null || AppConstants.AD_LIST.size() <= 0) {
                // The preference helper must be initialized with a context before isFirstRun or
                // readData is called.
                PreferenceUtils.getPreference().init(this);
                try {
                    // Fall back to the ads saved on a previous run
                    if (!PreferenceUtils.getPreference().isFirstRun()) {
                        AppConstants.AD_LIST = PreferenceUtils.getPreference().readData();
                        // If readData returns null, the resulting exception is swallowed by the
                        // outer catch and the grid is left without an adapter.
                        if (AppConstants.AD_LIST.size() > 0) {
                            adAdapter = new AdAdapter(this, AppConstants.AD_LIST, 6);
                            adViewGrid = findViewById(R.id.adView);
                            adViewGrid.setAdapter(adAdapter);
                            adViewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The package id comes from the appURL text view inside the
                                    // clicked grid cell, not from the adapter position.
                                    String appId = ((TextView) view.findViewById(R.id.appURL)).getText().toString();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
                                    // When no app can handle the market scheme, the same package
                                    // id is opened as a store web page instead.
                                    try {
                                        startActivity(intent);
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs whether or not the storage permission is granted, so the start button appears in
        // either case.
        SplashProgressTask splashProgressTask = new SplashProgressTask();
        splashProgressTask.execute();
        DeviceUuidFactory mDevice = new DeviceUuidFactory(this);
        // Reports the app name together with this device's UUID through the callback singleton.
        callback.getInstance().call(getString(R.string.appName), mDevice.getDeviceUuid().toString());


    }


    /**
     * Tries the AdtAds interstitial first, then the house interstitial, and otherwise navigates at
     * once; in the ad branches, navigation happens only when the ad is closed.
     */
    public void onContinueButtonClick(View view) {
        // isInit guards against the SDK not having finished initializing; the close handling for
        // this ad is the listener installed in loadAdtAd.
        if (AdtAds.isInit() && AppConstants.customAdTimingInterstitial != null && AppConstants.customAdTimingInterstitial.isReady()) {
            AppConstants.customAdTimingInterstitial.showAd();
        } else if (AppConstants.inhouseInterstitial.isAdLoaded()) {

            // The listener is reattached on every click; on close it reloads the house ad for the
            // next screen, clears the shown flag and moves on.
            AppConstants.inhouseInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdLoadFailed(Exception e) {

                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdClosed() {
                    AppConstants.inhouseInterstitial.loadAd();
                    AdFlag.setWasAdShown(false);
                    startActivity(new Intent(SplashActivity.this, StartActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                }

                @Override
                public void onApplicationLeft() {

                }
            });

            // While the house ad is shown, an AdtAds interstitial that is neither loading nor
            // ready is asked to load again, so a later screen may have one available.
            if (AppConstants.customAdTimingInterstitial != null && !AppConstants.customAdTimingInterstitial.isLoading() && !AppConstants.customAdTimingInterstitial.isReady()) {
                // AdtAds is initialized, but no ads are available
                AppConstants.customAdTimingInterstitial.loadAd();
            }
            AppConstants.inhouseInterstitial.show();
        } else {

            // Same retry as above, so that an AdtAds interstitial can load in the background after
            // this screen closes.
            if (AppConstants.customAdTimingInterstitial != null && !AppConstants.customAdTimingInterstitial.isLoading() && !AppConstants.customAdTimingInterstitial.isReady()) {
                // AdtAds is initialized, but no ads are available
                AppConstants.customAdTimingInterstitial.loadAd();
            }

            // No interstitial is ready, so the user goes straight to StartActivity.
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Below API 23 the permission is granted at install time; otherwise the request uses code 777,
     * which onRequestPermissionsResult matches.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777);
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 777:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The directory sits under the external storage root, named by
                    // AppConstants.storageDirectory; the mkdirs result is ignored, so an existing
                    // directory is not an error.
                    File videoDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.storageDirectory);
                    videoDirectory.mkdirs();
                    // Granting the permission also opens StartActivity, but unlike the other paths
                    // this one does not finish the splash.
                    startActivity(new Intent(this, StartActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    // A denial only shows a toast; the splash stays open and the start button
                    // still works once it appears.
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }


    /**
     * Drives the progress bar from a background thread and swaps in the start button when done.
     */
    private class SplashProgressTask extends AsyncTask<Integer, Integer, Integer> {


        @Override
        protected Integer doInBackground(Integer... params) {
            int i = 0;
            // i runs from 0 to 100 inclusive, so there are 101 steps of 50 ms, about 5.05 seconds;
            // after an interrupted sleep the same i is retried, because the increment follows the
            // sleep.
            while (i <= 100) {
                try {
                    Thread.sleep(50);
                    publishProgress(i);
                    i++;
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Runs on the UI thread once the loop ends, replacing the bar with the start button.
            progressBar.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // values[0] is the single i passed to publishProgress, in the range 0 to 100.
            progressBar.setProgress(values[0]);

        }
    }

    /**
     * Asks the server whether in-house ads are active for this package and stores the answer in
     * AppConstants.isInhouseAdActive.
     */
    public void check(String packageName) {
        client = new AsyncHttpClient();
        try {
            // The URL is AppConstants.CHECK followed by the package name; the handlers run
            // asynchronously after onCreate has continued.
            client.get(AppConstants.CHECK + packageName, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    checkResponse = new String(responseBody);
                    // A body that is exactly "0" turns in-house ads off; any other body turns them
                    // on and rebuilds the interstitial.
                    if (checkResponse.equals("0")) {
                        AppConstants.isInhouseAdActive = false;
                    } else {
                        AppConstants.isInhouseAdActive = true;
                        try {
                            // Replaces the instance created in onCreate, so onContinueButtonClick
                            // later queries whichever object was assigned last.
                            AppConstants.inhouseInterstitial =
                                    new HouseAdsInterstitial(SplashActivity.this, SplashActivity.this.getString(R.string.houseadurl) + "?limit=1&type=" + "interstitial");
                            AppConstants.inhouseInterstitial.loadAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the shared AdtAds interstitial and attaches the listener whose close callback carries
     * the user past the splash.
     */
    private void loadAdtAd() {
        AppConstants.customAdTimingInterstitial = new CustomAdTimingInterstitial(this,
                getString(R.string.adtinterstitial));
        AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdClosed() {
                // Marks that an AdtAds ad was shown; the house-ad close path sets the same flag to
                // false.
                AdFlag.setWasAdShown(true);
                startActivity(new Intent(SplashActivity.this, StartActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                SplashActivity.this.finish();
            }
        });

        AppConstants.customAdTimingInterstitial.loadAd();
    }

    /**
     * Called once from onCreate; the SDK key comes from resources, and an init error leaves every
     * AdtAds object unset.
     */
    public void initialiseAdTiming() {

        AdtAds.init(this, getString(R.string.adtkey), new Callback() {
            @Override
            public void onSuccess() {
                loadAdtAd();
                initializeADTNativeAds();
            }

            @Override
            public void onError(String s) {
            }
        });
    }


    /**
     * Loads four native ads, each under its own placement id; the splash ad is shown as soon as it
     * is ready, while the others only store their AdInfo in AppConstants for later screens.
     */
    public void initializeADTNativeAds() {
        AppConstants.adTimingNativeSplash = new NativeAd(this, "5206", new NativeAdListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                showAdtimingNativeAd(adInfo);
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("ADTIMING", "NATIVE SPLASH ERROR " + s);
            }

            @Override
            public void onAdClicked() {
            }
        });

        AppConstants.adTimingNativeSplash.loadAd();

        AppConstants.adTimingNativeStart = new NativeAd(this, "5207", new NativeAdListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {

                // Only the AdInfo is kept; the screen that displays this ad reads it from
                // AppConstants.
                AppConstants.startAdInfo = adInfo;
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("ADTIMING", "NATIVE START ERROR " + s);
            }

            @Override
            public void onAdClicked() {
            }
        });

        AppConstants.adTimingNativeStart.loadAd();


        AppConstants.adTimingNativeSave = new NativeAd(this, "5208", new NativeAdListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                AppConstants.saveAdInfo = adInfo;

                Log.e("ADTIMING", "NATIVE AD LOADED SAVE");
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("ADTIMING", "NATIVE AD LOAD FAILED " + s);
            }

            @Override
            public void onAdClicked() {
            }
        });

        AppConstants.adTimingNativeSave.loadAd();


        AppConstants.adTimingNativeProgress = new NativeAd(this, "5769", new NativeAdListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                AppConstants.progressAdInfo = adInfo;
            }

            @Override
            public void onAdFailed(String s) {
            }

            @Override
            public void onAdClicked() {
            }
        });

        AppConstants.adTimingNativeProgress.loadAd();


    }


    /**
     * Fills a native ad layout with the ad's title, call-to-action text, media and icon, and
     * places it in native_ad_container.
     */
    private void showAdtimingNativeAd(AdInfo adInfo) {
        NativeAd adTiming = AppConstants.adTimingNativeSplash;
        RelativeLayout adContainer = findViewById(R.id.native_ad_container);


        NativeAdView adView = new NativeAdView(this);
        View adLayout = View.inflate(this, R.layout.custom_native_layout_likefb, null);


        TextView titleView = adLayout.findViewById(R.id.ad_title);
        titleView.setText(adInfo.getTitle());

        Button actionBtn = adLayout.findViewById(R.id.ad_btn);
        actionBtn.setText(adInfo.getCallToActionText());

        MediaView mediaView = adLayout.findViewById(R.id.ad_media);
        AdIconView iconView = adLayout.findViewById(R.id.ad_icon_media);

        // Clearing the container first means a repeated onAdReady replaces the old ad instead of
        // stacking a second one.
        adContainer.removeAllViews();


        adView.addView(adLayout);
        adView.setTitleView(titleView);
        adView.setMediaView(mediaView);
        adView.setAdIconView(iconView);
        adView.setCallToActionView(actionBtn);
        // Registration comes after every view is set on the NativeAdView, so the SDK is handed the
        // finished title, media, icon and action views.
        adTiming.registerNativeAdView(adView);

        // addView above already gave adLayout layout params; before that call getLayoutParams
        // would return null.
        adLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        adLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.END_OF);

        adContainer.addView(adView, params);

    }
}
