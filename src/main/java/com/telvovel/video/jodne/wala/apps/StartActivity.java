/*
 * Main menu screen that fills a grid of promoted apps, shows a cached native ad, and sends the
 * user to the editor, to the store or to an app wall. onCreate starts the ad SDK, whose success
 * callback creates and loads the shared interstitial in AppConstants. It also asks for storage
 * permission and wires the buttons. The create button reads that interstitial, the in-house
 * interstitial and AdFlag, and every route it takes ends in MainActivity. The back key opens
 * AppWall for a result, and onActivityResult closes this screen only for the agreed result and
 * request codes.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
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

import androidx.annotation.RequiresApi;

import com.aiming.mdt.AdtAds;
import com.aiming.mdt.Callback;
import com.aiming.mdt.nativead.AdIconView;
import com.aiming.mdt.nativead.AdInfo;
import com.aiming.mdt.nativead.MediaView;
import com.aiming.mdt.nativead.NativeAd;
import com.aiming.mdt.nativead.NativeAdView;
import com.telvovel.video.jodne.wala.apps.Utils.AdFlag;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingInterstitial;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingListener;
import com.telvovel.video.jodne.wala.apps.Utils.PreferenceUtils;
import com.telvovel.video.jodne.wala.apps.adview.AdAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.google.android.gms.ads.AdRequest;
import com.lazygeniouz.house.ads.listener.AdListener;

import java.io.File;

@SuppressWarnings("all")
public class StartActivity extends Activity {
    GridView adViewGrid;
    ImageView createArt, myArt, rateUs;
    AdAdapter adAdapter;
    AdRequest adRequest;
    private LinearLayout bannerContainer;
    private LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu_layout);
        adViewGrid = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_layout);
        // Runs before the rest of setup so the SDK can start early; its callback fires later, so
        // the interstitial may still be null when the user first taps create.
        initializeAdTiming();
        // The result is ignored here; if permission is missing this shows the request at launch,
        // and a grant then opens MyImagesActivity through onRequestPermissionsResult.
        checkPermission();
        // The native ad is drawn only when both the ad object and its info were stored earlier in
        // AppConstants.
        if (AppConstants.adTimingNativeStart != null && AppConstants.startAdInfo != null) {
            showAdtimingNativeAd(AppConstants.startAdInfo);
        }

        try {
            // A non-empty fresh list is saved through PreferenceUtils and marks the first run as
            // done; an empty one is replaced by the saved copy, and a failed read leaves the empty
            // list in place.
            if (AppConstants.AD_LIST_FRESH.size() > 0) {
                PreferenceUtils.getPreference().init(this);
                PreferenceUtils.getPreference().writeData();
                PreferenceUtils.getPreference().setFirstRunFlag(false);
            }
            if (AppConstants.AD_LIST_FRESH.size() <= 0) {
                try {
                    AppConstants.AD_LIST_FRESH = PreferenceUtils.getPreference().readData();
                } catch (Exception ignored) {
                }
            }
            // Any exception in this block is only printed, so the grid may be left without an
            // adapter or click listener while the buttons below are still wired.
            adAdapter = new AdAdapter(this, AppConstants.AD_LIST_FRESH, 6);
            adViewGrid.setAdapter(adAdapter);

            adViewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int newPos, long id) {
                    // The package id comes from the tapped cell's appURL text, so the adapter must
                    // put a bare package name there for the store link to work.
                    TextView appurl = view.findViewById(R.id.appURL);
                    String packname = appurl.getText().toString();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packname));
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException anfe) {
                        // no store app: the web page, as Rate does
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packname)));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        createArt = findViewById(R.id.createArt);
        myArt = findViewById(R.id.myArt);
        // The my-art button is hidden and its click listener below is empty.
        myArt.setVisibility(View.GONE);
        rateUs = findViewById(R.id.rateUs);

        createArt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without permission the click only starts the request, and nothing else happens
                // until the user answers and taps again.
                if(checkPermission()){
                // The ad SDK interstitial wins when it is ready and AdFlag says no ad was shown
                // yet; otherwise the in-house ad is used if loaded; otherwise navigation happens
                // at once.
                if(AppConstants.customAdTimingInterstitial!=null && AppConstants.customAdTimingInterstitial.isReady() && !AdFlag.wasAdShown())
                {
                    // Only onAdClosed moves on, and the other callbacks do nothing.
                    AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener()
                    {
                        @Override
                        public void onAdClosed() {
                            // finish() after the start keeps this menu off the back stack, and the
                            // transition call must come after both so the slide animation applies.
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                            finish();
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdFailed(String s) {

                        }

                        @Override
                        public void onAdReady() {

                        }
                    });
                    AppConstants.customAdTimingInterstitial.showAd();
                }
                else if(AppConstants.inhouseInterstitial!=null && AppConstants.inhouseInterstitial.isAdLoaded()) {
                        AppConstants.inhouseInterstitial.setAdListener(new AdListener()
                        {
                            @Override
                            public void onAdShown() {

                            }

                            @Override
                            public void onAdClosed() {
                                // Starts loading the next in-house ad and clears the shown flag
                                // before leaving, so a later visit can show an ad again.
                                AppConstants.inhouseInterstitial.loadAd();
                                AdFlag.setWasAdShown(false);
                                startActivity(new Intent(StartActivity.this, MainActivity.class));
                                finish();
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            }

                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdLoadFailed(Exception error) {

                            }

                            @Override
                            public void onApplicationLeft() {

                            }
                        });
                        AppConstants.inhouseInterstitial.show();
                    // While the in-house ad is showing, a load of the SDK interstitial starts if
                    // it is neither loading nor ready, so it can be preferred next time.
                    if(AppConstants.customAdTimingInterstitial!=null && !AppConstants.customAdTimingInterstitial.isLoading() && !AppConstants.customAdTimingInterstitial.isReady())
                        AppConstants.customAdTimingInterstitial.loadAd();
                    }else{
                        // With no ad to show, the flag is still cleared so the next visit tries
                        // again.
                        AdFlag.setWasAdShown(false);
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                }
            }
        });

        rateUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        myArt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        findViewId();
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
     * Returns true at once below API 23, where storage permission is granted at install time.
     * Otherwise it returns whether it is already granted, and if not it sends the request and
     * returns false; the answer comes later to onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // 777 must match the case in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 777:
                // An empty result array means the request was cancelled, which is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Creates the app folder under the external storage root, along with any
                    // missing parents; the boolean from mkdirs is not checked, so an existing
                    // folder is fine.
                    File fol = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.storageDirectory);
                    fol.mkdirs();
                    startActivity(new Intent(StartActivity.this, MyImagesActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                } else {
                    Toast.makeText(StartActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The app wall reports -15 when the user chose to leave the app.
        // 15000 must match the request code used when opening AppWall in onKeyDown.
        if (resultCode == -15) {
            if (requestCode == 15000) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consuming the back key stops the normal close. The screen ends only when AppWall
                // returns the result handled in onActivityResult.
                startActivityForResult(new Intent(this, AppWall.class), 15000);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findViewId() {

    }


    /**
     * Builds the native ad view and puts it in place of the banner area. The title and button text
     * come from adInfo, and the media and icon views are handed to NativeAdView for the SDK to
     * fill. registerNativeAdView is called after all child views are assigned.
     */
    private void showAdtimingNativeAd(AdInfo adInfo) {
        NativeAd nativeAd = AppConstants.adTimingNativeStart;
        bannerContainer.setVisibility(View.GONE);
        RelativeLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        NativeAdView nativeAdView = new NativeAdView(this);
        View view = View.inflate(this, R.layout.custom_native_layout_likefb, null);
        TextView adTitle = view.findViewById(R.id.ad_title);
        adTitle.setText(adInfo.getTitle());
        Button adButton = view.findViewById(R.id.ad_btn);
        adButton.setText(adInfo.getCallToActionText());
        MediaView adCover = view.findViewById(R.id.ad_media);
        AdIconView adIcon = view.findViewById(R.id.ad_icon_media);
        // Clears any earlier ad so repeated calls do not stack views.
        nativeAdContainer.removeAllViews();
        nativeAdView.addView(view);
        nativeAdView.setTitleView(adTitle);
        nativeAdView.setMediaView(adCover);
        nativeAdView.setAdIconView(adIcon);
        nativeAdView.setCallToActionView(adButton);
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        nativeAd.registerNativeAdView(nativeAdView);
        // The inflated view had no parent, so its layout params exist only after the addView
        // above; changing them before that call would hit null.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adViewParams.addRule(RelativeLayout.END_OF);
        nativeAdContainer.addView(nativeAdView, adViewParams);
    }
    public void initializeAdTiming() {
        // The isInit guard keeps a recreated activity from initialising the SDK again. It also
        // means a second instance does not rebuild the interstitial here.
        if(!AdtAds.isInit()) {
            AdtAds.init(this, getString(R.string.adtkey), new Callback() {
                @Override
                public void onSuccess() {
                    // The shared interstitial is created only on success; after onError it stays
                    // unset, and the create button falls back to the in-house ad or direct
                    // navigation.
                    AppConstants.customAdTimingInterstitial = new CustomAdTimingInterstitial(StartActivity.this,getString(R.string.adtinterstitial));
                    AppConstants.customAdTimingInterstitial.loadAd();

                }

                @Override
                public void onError(String error) {

                }
            });
        }

    }
}
