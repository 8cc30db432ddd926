/*
 * Plays back one saved video and offers ways to share it, next to an ad area. onCreate builds the
 * file path from the FILENAME extra, loads it into an EasyVideoPlayer, wires the four share
 * buttons and fills the ad area; every share handler reuses that same path. The ad area is a
 * native ad when AppConstants already holds both the ad object and its info. Otherwise it is a
 * grid of promoted apps from the static AD_LIST_FRESH list, which is also saved to and restored
 * from preferences. Back releases the player and sets a static flag in AppConstants.
 */
package com.telvovel.video.jodne.wala.apps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.aiming.mdt.nativead.AdIconView;
import com.aiming.mdt.nativead.AdInfo;
import com.aiming.mdt.nativead.MediaView;
import com.aiming.mdt.nativead.NativeAd;
import com.aiming.mdt.nativead.NativeAdView;
import com.telvovel.video.jodne.wala.apps.Utils.PreferenceUtils;
import com.telvovel.video.jodne.wala.apps.adview.AdAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import java.io.File;
import java.util.Random;

public class SavedActivity extends AppCompatActivity implements View.OnClickListener {

    Random rand = new Random();
    String videoPath, path;

    ImageView fb, instagram, more, whatsapp;
    ImageView savedImage;
    File file;
    Uri tempUri;
    EasyVideoPlayer savedVideoView;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;
    MediaController mediaController;

    GridView adViewGrid;

    AdAdapter adAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        // Looked up first because showAdtimingNativeAd hides this grid when a native ad is shown.
        adViewGrid = findViewById(R.id.adView);
        try {
            // Both static fields must be non-null; any exception while building the ad is printed
            // and skipped so the rest of the screen still loads.
            if (AppConstants.adTimingNativeSave != null && AppConstants.saveAdInfo != null) {
                showAdtimingNativeAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Example: storage root R, directory D and extra a.mp4 give R/D/a.mp4; a missing extra is
        // concatenated as the text null.
        path = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + getIntent().getStringExtra("FILENAME");
        file = new File(path);
        fb = findViewById(R.id.shareFacebook);
        instagram = findViewById(R.id.shareInstagram);
        whatsapp = findViewById(R.id.shareWhatsapp);
        more = findViewById(R.id.shareMore);


        savedVideoView = findViewById(R.id.savedVideoView);


        savedVideoView.showControls();
        mediaController = new MediaController(this);

        savedVideoView.setCallback(new EasyVideoCallback() {
            @Override
            public void onSubmit(EasyVideoPlayer player, Uri source) {

            }

            @Override
            public void onPreparing(EasyVideoPlayer player) {

            }

            // Starting and then pausing at once prepares playback but leaves the video paused
            // until the user presses play, instead of auto-playing.
            @Override
            public void onPrepared(EasyVideoPlayer player) {
                player.start();
                player.pause();
            }

            @Override
            public void onBuffering(int percent) {

            }

            @Override
            public void onError(EasyVideoPlayer player, Exception e) {

            }

            @Override
            public void onCompletion(EasyVideoPlayer player) {

            }

            @Override
            public void onRetry(EasyVideoPlayer player, Uri source) {

            }

            @Override
            public void onStarted(EasyVideoPlayer player) {

            }

            @Override
            public void onPaused(EasyVideoPlayer player) {

            }
        });
        // The source is the bare filesystem path parsed as a Uri, with no scheme.
        savedVideoView.setSource(Uri.parse(path));


        fb.setOnClickListener(this);
        instagram.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        more.setOnClickListener(this);


        try {
            // A non-empty list is persisted through PreferenceUtils, which is initialised with
            // this context first; a null list throws here and is caught below.
            if (AppConstants.AD_LIST_FRESH.size() > 0) {
                PreferenceUtils.getPreference().init(this);
                PreferenceUtils.getPreference().writeData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // When the list is empty, the copy last saved to preferences is loaded so the grid can
            // still show apps; a null list skips this reload.
            if (AppConstants.AD_LIST_FRESH != null && AppConstants.AD_LIST_FRESH.size() <= 0) {
                AppConstants.AD_LIST_FRESH = PreferenceUtils.getPreference().readData();
            }

            // The adapter is set even when the native ad path ran, though the grid then stays
            // hidden.
            adAdapter = new AdAdapter(this, AppConstants.AD_LIST_FRESH, 6);
            adViewGrid.setAdapter(adAdapter);

            adViewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The package name comes from the tapped row's appURL text, not from the list
                    // by index.
                    String packageName = ((TextView) view.findViewById(R.id.appURL)).getText().toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    // The market URI opens the store app; when no app handles it,
                    // ActivityNotFoundException falls back to the same listing on the store's web
                    // page.
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareMore:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    File newFile = new File(path);
                    Uri contentUri = FileProvider.getUriForFile(this, "com.telvovel.video.jodne.wala.apps.provider", newFile);
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // getType asks the provider, which derives the type from the file extension,
                    // e.g. video/mp4 for a .mp4 file.
                    sharingIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(sharingIntent, "Share Your video"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "Could not share file. Try again.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.shareFacebook:
                try {
                    Intent facebookIntent = new Intent();
                    facebookIntent.setAction(Intent.ACTION_SEND);
                    Uri videoUri = Uri.fromFile(new File(path));
                    facebookIntent.setType("video/*");
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    // setPackage limits delivery to that one app; when it is not installed
                    // startActivity throws and the catch shows a toast.
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Facebook app not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareInstagram:
                try {
                    Intent instagramIntent = new Intent();
                    instagramIntent.setAction(Intent.ACTION_SEND);
                    Uri videoUri = Uri.fromFile(new File(path));
                    instagramIntent.setType("video/*");
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Instagram app not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareWhatsapp:
                try {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    Uri videoUri = Uri.fromFile(new File(path));
                    whatsappIntent.setType("video/*");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Whatsapp not found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The player is released and the field cleared before leaving, so its resources are freed
        // and a repeated back press does not release it twice.
        if (savedVideoView != null) {
            savedVideoView.release();
            savedVideoView = null;
        }
        // Static flag set here and never reset by this class; it outlives this activity.
        AppConstants.isBackFromSaved = true;
        super.onBackPressed();
    }

    /**
     * Replaces the app grid with a native ad: it inflates a custom layout and fills the title and
     * button text from the stored AdInfo. It then hands the ad views to a NativeAdView, registers
     * that view with the stored NativeAd and adds it to the container.
     */
    private void showAdtimingNativeAd() {
        adViewGrid.setVisibility(View.GONE);
        NativeAd nativeAd = AppConstants.adTimingNativeSave;
        AdInfo adInfo = AppConstants.saveAdInfo;
        RelativeLayout natAdContainer = findViewById(R.id.native_ad_container);
        NativeAdView nativeAdView = new NativeAdView(this);
        String title;
        String buttonText;

        View customView = View.inflate(this, R.layout.custom_native_layout_likefb, null);

        TextView adTitle = customView.findViewById(R.id.ad_title);

        title = adInfo.getTitle();
        adTitle.setText(title);

        Button adCallToAction = customView.findViewById(R.id.ad_btn);
        buttonText = adInfo.getCallToActionText();
        adCallToAction.setText(buttonText);

        MediaView adMedia = customView.findViewById(R.id.ad_media);

        AdIconView adIcon = customView.findViewById(R.id.ad_icon_media);

        // Clearing the container first keeps only one ad view in it if this runs again.
        natAdContainer.removeAllViews();

        nativeAdView.addView(customView);

        // The title, media, icon and button views are all assigned before registerNativeAdView is
        // called below.
        nativeAdView.setTitleView(adTitle);
        nativeAdView.setMediaView(adMedia);
        nativeAdView.setAdIconView(adIcon);
        nativeAdView.setCallToActionView(adCallToAction);

        nativeAd.registerNativeAdView(nativeAdView);

        // Layout params exist only after the addView above, because View.inflate with a null root
        // leaves them unset; moving these lines earlier would hit a null.
        customView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        customView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.END_OF);

        natAdContainer.addView(nativeAdView, params);
    }

}
