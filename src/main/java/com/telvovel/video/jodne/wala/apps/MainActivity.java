/*
 * Runs the main editing screen. The user picks a video, which plays in a VideoView under a
 * transparent overlay layout holding image stickers and text stickers. Saving draws that overlay
 * into a PNG and burns it over every frame with EpEditor. Other tools open trim, crop, merge,
 * music or thumbnail screens, or run EpEditor jobs that write a new file into the app's storage
 * directory and then open SavedActivity. Most navigation first passes an interstitial-ad gate that
 * finishes the action in the ad's close callback. The jobs share videoPath, isVideoLoaded, the
 * current processing dialog and its progress bar.
 */
package com.telvovel.video.jodne.wala.apps;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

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
import com.telvovel.video.jodne.wala.apps.Utils.AdMananger;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingInterstitial;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingListener;
import com.telvovel.video.jodne.wala.apps.Utils.MyUtils;
import com.telvovel.video.jodne.wala.apps.Utils.UriUtils;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.telvovel.video.jodne.wala.apps.stickerview.Sticker;
import com.telvovel.video.jodne.wala.apps.stickerview.StickerView;
import com.telvovel.video.jodne.wala.apps.stickerview.TextSticker;
import com.telvovel.video.jodne.wala.apps.stickerviewimageview.StickerImageView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig;
import com.razerdp.widget.animatedpieview.data.SimplePieInfo;
import com.warkiz.widget.IndicatorSeekBar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Intent for SavedActivity, built when Save is tapped and kept in a field because
     * showSaveActivity starts it only after the encoder reports success. It must therefore be
     * assigned before makeVideo runs.
     */
    Intent saved;
    InterstitialAd mInterstitialAd;
    /**
     * Length of the loaded clip in milliseconds, captured in onPrepared. The reverse tool compares
     * it with 15000 and the compress tool converts it to whole minutes.
     */
    private long videoDuration = 0;
    private static final String TAG = "MainActivity";

    /**
     * Request codes passed to startActivityForResult. onActivityResult pairs each with a result
     * code, and several of those are custom values such as -11, -2, -15 and -77 rather than
     * RESULT_OK.
     */
    int REQUEST_BG = 200;


    int REQUEST_NAME = 100;

    int REQUEST_NAME_EDIT = 110;
    int REQUEST_SYMBOL = 300;

    int REQUEST_FRAME = 400;

    int REQUEST_QUOTE = 500;
    int REQUEST_GRADIENT = 600;
    int REQUEST_EXIT = 15000;
    int REQUEST_SELFIE = 700;
    int REQUEST_TRIM_VIDEO = 800;
    int REQUEST_MULTIPLE_VIDEO = 900;
    int REQUEST_AUDIO = 1000;
    int stickerSelectedColour = 0;

    /**
     * Image picker request; its result is sent straight on to UCrop, and the cropped output
     * becomes an image sticker.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;


    /**
     * PickVideoActivity request; its result carries both VIDEOPATH and REALVIDEOPATH extras.
     */
    private static final int REQUEST_SELECT_VIDEO = 0x02;
    /**
     * Image sticker currently in edit mode. setCurrentEdit and the onEdit callbacks keep exactly
     * one sticker in edit at a time, and touches on the canvas or text layer take it out of edit
     * mode.
     */
    StickerImageView mCurrentStickerView;

    ImageLoaderConfiguration config;
    ImageLoader imageLoader;
    /**
     * Last fraction reported by an EpEditor progress callback, 0 to 1. It is stored in a field so
     * that the Runnable posted to the UI thread can read it. There it is scaled by 100, so 0.42
     * shows as 42.
     */
    float editorProgress;
    /**
     * Seek bar of whichever rotation or speed dialog was opened last; both dialogs write to this
     * one field, and each OK handler reads it back.
     */
    IndicatorSeekBar speed;
    AnimatedPieView animatedPieView;
    int[] videoDimension = new int[2];
    /**
     * Path handed to every EpEditor job. When it is null or empty, each job method returns before
     * starting any work.
     */
    String videoPath;
    /**
     * Horizontal progress dialog with a 0 to 100 scale, set up once in findViewId. Only
     * testVideoEffect uses it; the other jobs build a fresh dialog through initProcessingDialog.
     */
    ProgressDialog videoSaveDialog;
    /**
     * Progress bar of the most recently built processing dialog. initProcessingDialog reassigns
     * it, so progress callbacks always write to the dialog created last.
     */
    RoundCornerProgressBar progressBar;
    /**
     * Processing dialog of the running job. Each job replaces it, so its success and failure
     * callbacks dismiss whatever dialog is stored here when they fire.
     */
    Dialog customDialog;
    TextSticker textSticker;
    private SeekBar seekBarVideo;
    private int mTimeVideo = 0;
    private int mStartPosition = 0;
    private int mEndPosition = 0;
    private int mMaxDuration = 60;
    private Handler mHandler = new Handler();
    ImageView temp_ImageView, iv_slowVideo;
    Paint mFontPaint;
    ImageView iv_save, iv_reverseVideo, iv_mirrorVideo, iv_rotateVideo, iv_fastVideo, iv_gridVideo, iv_sideVideo;
    ImageView iv_share, iv_trim_video;
    ImageView iv_cropVideo;
    ImageView iv_capturePhoto;
    ImageView iv_addVideoBig;
    /**
     * Overlay layout placed over the video. Stickers are added to it and takeScreenShot draws it,
     * and onPrepared resizes it through canvasParams to match the VideoView.
     */
    RelativeLayout canvas;
    RelativeLayout.LayoutParams canvasParams;
    ImageView iv_gradient, iv_mergeVideo;
    ImageView iv_gallery, iv_quotes;
    ImageView iv_addAudio, iv_extractAudio, iv_compressVideo;
    ImageView iv_bgcolor, iv_privacy;
    ImageView iv_symbol, iv_hindi;
    ImageView iv_addtext, iv_addTextVideo;
    ImageView iv_play, iv_stop;
    VideoView videoView;
    HorizontalScrollView videoControl;

    /**
     * Layer holding text stickers. It is locked before a save or share capture and unlocked in
     * onResume and whenever a text sticker is added or edited.
     */
    StickerView stickerViewForText;
    /**
     * Parallel list of text stickers, used to find a sticker by the ID assigned in
     * addTextViewSticker. It is created on first use.
     */
    ArrayList<TextSticker> textStickerArrayList;
    /**
     * Image stickers in stacking order. onTop moves an entry to the end, and onDeleteClick removes
     * it together with its view.
     */
    ArrayList<View> mStickersArrayList;
    /**
     * Set true only after setVideoPath succeeds, and gates most tools. Being static, it is shared
     * by every instance of this activity in the process.
     */
    public static boolean isVideoLoaded = false;
    MediaController mediaController;
    /**
     * Replaced in onPrepared with the VideoView's own player. As a public static field it can be
     * read without an instance of this activity.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Second path returned by the video picker. It is passed as the VIDEOPATH extra to the trim,
     * crop, music and thumbnail screens, while videoPath feeds the EpEditor jobs.
     */
    String realVideoPathForMP;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The storage directory is created here only when write permission is already granted. If
        // it is not, checkPermission starts a request, and each job later runs mkdirs itself
        // before writing.
        if (checkPermission()) {
            final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
            if (!file.exists()) file.mkdirs();
        }
        // Must exist before any sticker is added, since every add and delete path uses it without
        // a null check.
        mStickersArrayList = new ArrayList<>();
        initializeAdTiming();
        findViewId();
        // saveAdInfo is static and is set when the save native ad arrives, so native ads are
        // requested only while none has loaded in this process.
        if (AppConstants.saveAdInfo == null)
            loadNativeAd();

        // Image loader with a 2 MB LRU memory cache, three worker threads and FIFO order. In this
        // class it only downloads the background chosen through REQUEST_BG.
        config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .imageDownloader(new BaseImageDownloader(this))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // The singleton must be initialised before getInstance is used, and loadImage fails when
        // no configuration was set.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlocks text stickers that a save or share locked before its capture, so they can be
        // edited again after coming back.
        if (stickerViewForText != null) {
            stickerViewForText.setLocked(false);
        }
        // While the static isBackFromSaved flag is set, both native ads and the interstitial are
        // reloaded. The flag is then cleared so that the reload happens once for each time it is
        // raised.
        if (AppConstants.isBackFromSaved) {
            if (AppConstants.adTimingNativeSave != null)
                AppConstants.adTimingNativeSave.loadAd();
            if (AppConstants.adTimingNativeProgress != null)
                AppConstants.adTimingNativeProgress.loadAd();
            if (AdMananger.interstitialAd != null && !AdMananger.interstitialAd.isReady())
                AdMananger.interstitialAd.loadAd();
            AppConstants.isBackFromSaved = false;
        }
    }

    /**
     * Binds the views, sets which tools start hidden, wires VideoView callbacks and click
     * listeners, and builds the save dialog. It ends with hideControls, so nothing but the
     * add-video entry shows until a clip loads.
     */
    private void findViewId() {
        temp_ImageView = findViewById(R.id.temp_ImageView);
        iv_save = findViewById(R.id.iv_save);
        iv_share = findViewById(R.id.iv_share);
        canvas = findViewById(R.id.canvas);
        iv_addtext = findViewById(R.id.iv_addtext);
        iv_trim_video = findViewById(R.id.iv_trim_video);
        iv_symbol = findViewById(R.id.iv_symbol);
        iv_gradient = findViewById(R.id.iv_gradient);
        iv_bgcolor = findViewById(R.id.iv_bgcolor);
        iv_gallery = findViewById(R.id.iv_gallery);
        iv_privacy = findViewById(R.id.iv_privacy);
        iv_slowVideo = findViewById(R.id.iv_slow_video);
        iv_fastVideo = findViewById(R.id.iv_fast_video);
        iv_reverseVideo = findViewById(R.id.iv_reverse_video);
        iv_mirrorVideo = findViewById(R.id.iv_mirror_video);
        iv_rotateVideo = findViewById(R.id.iv_rotate_video);
        iv_addAudio = findViewById(R.id.iv_add_audio);
        iv_extractAudio = findViewById(R.id.iv_extract_audio);
        iv_compressVideo = findViewById(R.id.iv_compress_video);
        iv_capturePhoto = findViewById(R.id.iv_capture_photo);
        iv_mergeVideo = findViewById(R.id.iv_merge_video);
        iv_addVideoBig = findViewById(R.id.iv_addVideoBig);
        iv_cropVideo = findViewById(R.id.iv_crop_video);
        iv_sideVideo = findViewById(R.id.iv_side_video);
        iv_gridVideo = findViewById(R.id.iv_grid_video);
        // These effect buttons are hidden here, and showControls sets them to GONE again, so they
        // stay hidden even after a video loads.
        iv_slowVideo.setVisibility(View.GONE);
        iv_fastVideo.setVisibility(View.GONE);
        iv_reverseVideo.setVisibility(View.GONE);
        iv_mirrorVideo.setVisibility(View.GONE);
        iv_rotateVideo.setVisibility(View.GONE);
        iv_addAudio.setVisibility(View.GONE);
        iv_extractAudio.setVisibility(View.GONE);
        iv_compressVideo.setVisibility(View.GONE);
        iv_capturePhoto.setVisibility(View.GONE);
        iv_cropVideo.setVisibility(View.VISIBLE);
        iv_hindi = findViewById(R.id.iv_hindi);
        iv_addTextVideo = findViewById(R.id.iv_addtextvideo);
        iv_play = findViewById(R.id.iv_play);
        iv_stop = findViewById(R.id.iv_stop);
        iv_share.setVisibility(View.GONE);
        videoControl = findViewById(R.id.videoControl);
        videoControl.setVisibility(View.GONE);
        stickerViewForText = findViewById(R.id.stickerView);
        canvasParams = (RelativeLayout.LayoutParams) canvas.getLayoutParams();
        videoView = findViewById(R.id.videoView);
        // The media controller is created and attached to the VideoView only once, anchored to it
        // so its playback bar appears over the video.
        if (mediaController == null) {
            mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }

        videoView.requestFocus();


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Sizes the overlay to the video view's on-screen size. This lets the screenshot,
                // the overlay rectangle and the output size all share the same dimensions.
                canvasParams.height = videoView.getHeight();
                canvasParams.width = videoView.getWidth();
                canvas.setLayoutParams(canvasParams);
                canvasParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoControl.setVisibility(View.VISIBLE);
                // Seeks to 1000 ms, starts and immediately pauses, so a still frame from one
                // second in is shown without playback continuing.
                mediaPlayer.seekTo(1000);
                mediaPlayer.start();
                mediaPlayer.pause();


                // Publishes the prepared player through the static field, replacing the instance
                // created at class load.
                MainActivity.mediaPlayer = mediaPlayer;


                // The duration feeds the reverse and compress checks, and the source width and
                // height in AppConstants set the output size used by mirrorVideo.
                videoDuration = mediaPlayer.getDuration();
                AppConstants.VIDEOHEIGHT = mediaPlayer.getVideoHeight();
                AppConstants.VIDEOWIDTH = mediaPlayer.getVideoWidth();


            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning false leaves the error unhandled here, so VideoView falls back to its
            // default error handling.
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });


        // Only the buttons registered here reach onClick, which dispatches on the view ID.
        iv_trim_video.setOnClickListener(this);
        iv_symbol.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_privacy.setOnClickListener(this);
        iv_addtext.setOnClickListener(this);
        iv_addTextVideo.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_stop.setOnClickListener(this);
        iv_addAudio.setOnClickListener(this);

        iv_mergeVideo.setOnClickListener(this);
        iv_addVideoBig.setOnClickListener(this);
        iv_cropVideo.setOnClickListener(this);
        iv_sideVideo.setOnClickListener(this);

        iv_gridVideo.setOnClickListener(this);
        iv_hindi.setOnClickListener(this);

        // Non-cancellable horizontal progress dialog with a maximum of 100, used by
        // testVideoEffect.
        videoSaveDialog = new ProgressDialog(this);
        videoSaveDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        videoSaveDialog.setMax(100);
        videoSaveDialog.setCancelable(false);
        videoSaveDialog.setCanceledOnTouchOutside(false);
        videoSaveDialog.setTitle("Making video...please wait");
        // Touching the text layer or the canvas takes the current image sticker out of edit mode.
        // Returning false lets each view still handle the touch itself.
        stickerViewForText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentStickerView != null)
                    mCurrentStickerView.setInEdit(false);
                return false;
            }
        });
        canvas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentStickerView != null)
                    mCurrentStickerView.setInEdit(false);
                Log.e("CANVAS", "TOUCHED");
                return false;
            }
        });
        // Listeners are attached before hideControls, and controls stay hidden until
        // onActivityResult loads a video and calls showControls.
        setStickerViewForTextListener();
        hideControls();
    }


    public void showNameDialog() {

        showHindiNameDialog();
    }

    /**
     * Opens the text editor. A RESULT_OK reply under REQUEST_NAME is turned into a new text
     * sticker by addTextViewSticker.
     */
    public void showHindiNameDialog() {
        Intent i = new Intent(this, AddText.class);
        startActivityForResult(i, REQUEST_NAME);
    }

    @Override
    public void onClick(View v) {

        if (R.id.iv_addtext == v.getId()) {
            // adding text from this button is disabled
        } else if (R.id.iv_addtextvideo == v.getId() || R.id.iv_addVideoBig == v.getId()) {
            // When permission is missing, checkPermission only requests it and nothing else
            // happens, so the user has to tap again after granting.
            if (checkPermission())
                if (AppConstants.customAdTimingInterstitial != null && AppConstants.customAdTimingInterstitial.isReady() && !AdFlag.wasAdShown()) {
                    AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdFailed(String message) {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {
                            // Setting the flag makes the next gated action skip the ad. Reloading
                            // here gives that action after it a ready ad again.
                            AdFlag.setWasAdShown(true);
                            AppConstants.customAdTimingInterstitial.loadAd();
                            pickVideoFromGallery();
                        }

                    });
                    AppConstants.customAdTimingInterstitial.showAd();
                } else {
                    AdFlag.setWasAdShown(false);
                    loadInterstitial();
                    pickVideoFromGallery();
                }

        } else if (R.id.iv_trim_video == v.getId()) {
            // Trim needs a loaded video; when none is loaded the intent is built but never
            // started.
            if (checkPermission()) {
                final Intent intent = new Intent(MainActivity.this, TrimVideoActivity.class);
                intent.putExtra("VIDEOPATH", realVideoPathForMP);
                if (isVideoLoaded)
                    if (AppConstants.customAdTimingInterstitial != null
                            && AppConstants.customAdTimingInterstitial.isReady() && !AdFlag.wasAdShown()) {
                        AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                            @Override
                            public void onAdReady() {

                            }

                            @Override
                            public void onAdFailed(String message) {

                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdClosed() {
                                loadInterstitial();
                                AdFlag.setWasAdShown(true);
                                startActivityForResult(intent, REQUEST_TRIM_VIDEO);
                            }
                        });
                        AppConstants.customAdTimingInterstitial.showAd();
                    } else {
                        loadInterstitial();
                        AdFlag.setWasAdShown(false);
                        startActivityForResult(intent, REQUEST_TRIM_VIDEO);
                    }
            }

        } else if (R.id.iv_crop_video == v.getId()) {
            // Crop results return under REQUEST_TRIM_VIDEO, the same code that trimming uses.
            if (isVideoLoaded) {
                final Intent intent = new Intent(MainActivity.this, CropVideoActivity.class);
                intent.putExtra("VIDEOPATH", realVideoPathForMP);
                if (AppConstants.customAdTimingInterstitial != null
                        && AppConstants.customAdTimingInterstitial.isReady() && !AdFlag.wasAdShown()) {
                    AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdFailed(String message) {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {
                            AdFlag.setWasAdShown(true);
                            loadInterstitial();
                            startActivityForResult(intent, REQUEST_TRIM_VIDEO);
                        }
                    });
                    AppConstants.customAdTimingInterstitial.showAd();
                } else {
                    AdFlag.setWasAdShown(false);
                    loadInterstitial();
                    startActivityForResult(intent, REQUEST_TRIM_VIDEO);
                }
            }

        } else if (R.id.iv_symbol == v.getId()) {

            // Symbols work without a loaded video. A RESULT_OK reply under REQUEST_SYMBOL adds the
            // chosen file as an image sticker through addStickerView(Intent).
            if (AppConstants.customAdTimingInterstitial != null
                    && AppConstants.customAdTimingInterstitial.isReady() && !AdFlag.wasAdShown()) {
                AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                    @Override
                    public void onAdReady() {

                    }

                    @Override
                    public void onAdFailed(String message) {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {
                        AdFlag.setWasAdShown(true);
                        loadInterstitial();
                        startActivityForResult(new Intent(MainActivity.this, SymbolActivity.class), REQUEST_SYMBOL);
                    }
                });
                AppConstants.customAdTimingInterstitial.showAd();
            } else {
                AdFlag.setWasAdShown(false);
                loadInterstitial();
                startActivityForResult(new Intent(MainActivity.this, SymbolActivity.class), REQUEST_SYMBOL);
            }

        } else if (R.id.iv_gradient == v.getId()) {
            // Opens BackgroundActivity in mode 2. A reply with result code -11 and
            // REQUEST_GRADIENT sets an asset image as the canvas background.
            Intent intent = new Intent(this, BackgroundActivity.class);
            intent.putExtra(AppConstants.IS_BG, 2);
            startActivityForResult(intent, REQUEST_GRADIENT);
        } else if (R.id.iv_bgcolor == v.getId()) {
            showColorPicker();

        } else if (R.id.iv_gallery == v.getId()) {

            // Image path: gallery pick, then UCrop, then handleCrop, which adds the cropped bitmap
            // as an image sticker.
            if (checkPermission())
                if (AppConstants.customAdTimingInterstitial != null
                        && AppConstants.customAdTimingInterstitial.isReady() && !AdFlag.wasAdShown()) {
                    AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdFailed(String message) {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {
                            AdFlag.setWasAdShown(true);
                            loadInterstitial();
                            pickFromGallery();
                        }
                    });
                    AppConstants.customAdTimingInterstitial.showAd();
                } else {
                    AdFlag.setWasAdShown(false);
                    loadInterstitial();
                    pickFromGallery();
                }

        } else if (R.id.iv_save == v.getId()) {

            if (checkPermission())
                if (isVideoLoaded) {
                    // Edit mode is cleared and text stickers are locked before the capture, so the
                    // overlay is drawn in its non-editing state.
                    if (mCurrentStickerView != null)
                        mCurrentStickerView.setInEdit(false);
                    if (stickerViewForText != null) {
                        stickerViewForText.setLocked(true);
                    }
                    // A null directory means the capture was not written; in that case the tap
                    // does nothing more.
                    final File overlayDir = MyUtils.saveToCacheDirectory(takeScreenShot());
                    if (overlayDir != null) {
                        // Two random values from 0 to 9999 are joined as text, so 42 and 7 give
                        // "video-427.mp4". Names therefore hold two to eight digits.
                        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
                        saved = new Intent(MainActivity.this, SavedActivity.class);
                        saved.putExtra("FILENAME", fileName);
                        // Unlike the other gates, this one ignores AdFlag and shows the ad
                        // whenever it is ready. makeVideo then runs after the ad closes, and
                        // showSaveActivity offers another ad once encoding ends.
                        if (AppConstants.customAdTimingInterstitial != null && AppConstants.customAdTimingInterstitial.isReady()) {
                            AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                                @Override
                                public void onAdReady() {

                                }

                                @Override
                                public void onAdFailed(String message) {

                                }

                                @Override
                                public void onAdClicked() {

                                }

                                @Override
                                public void onAdClosed() {
                                    loadInterstitial();
                                    makeVideo(overlayDir, fileName);
                                }
                            });
                            AppConstants.customAdTimingInterstitial.showAd();
                        } else {
                            loadInterstitial();
                            makeVideo(overlayDir, fileName);
                        }

                    }
                } else
                    Toast.makeText(this, "Please load a video before saving", Toast.LENGTH_SHORT).show();


        } else if (R.id.iv_share == v.getId()) {

            // Sharing captures the overlay the same way as saving, after clearing edit mode and
            // locking text stickers.
            if (checkPermission()) {
                if (mCurrentStickerView != null)
                    mCurrentStickerView.setInEdit(false);
                stickerViewForText.setLocked(true);
                shareMyArt();
            }

        } else if (R.id.iv_privacy == v.getId()) {

            startActivity(new Intent(MainActivity.this, PrivacyPolicy.class));
        } else if (R.id.iv_hindi == v.getId()) {

            startActivity(new Intent(MainActivity.this, HindiHelp.class));
        } else if (R.id.iv_play == v.getId()) {
            // Playback controls respond only once onPrepared has made videoControl visible, which
            // ensures a prepared clip.
            if (videoControl.getVisibility() == View.VISIBLE)
                if (!videoView.isPlaying()) {

                    videoView.start();
                }
        } else if (R.id.iv_stop == v.getId()) {
            if (videoControl.getVisibility() == View.VISIBLE) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }

            }
        } else if (R.id.iv_rotate_video == v.getId()) {
            if (isVideoLoaded)
                showRotateDialog();
        } else if (R.id.iv_mirror_video == v.getId()) {
            if (isVideoLoaded)
                showMirrorDialog();
        } else if (R.id.iv_reverse_video == v.getId()) {
            // Reversing is limited to clips of 15000 ms or less; a 16000 ms clip gets the toast
            // instead.
            if (isVideoLoaded) {
                if (videoDuration <= 15000)
                    reverseVideo();
                else Toast.makeText(this, "Choose a video smaller than 15 SECONDS", Toast.LENGTH_LONG).show();
            }
        } else if (R.id.iv_fast_video == v.getId()) {
            if (isVideoLoaded)
                videoSpeed(FAST);
        } else if (R.id.iv_slow_video == v.getId()) {
            if (isVideoLoaded)
                videoSpeed(SLOW);
        } else if (R.id.iv_capture_photo == v.getId()) {
            if (isVideoLoaded) {
                // Uses the Google Mobile Ads interstitial held in AppConstants. ThumbnailActivity
                // starts from onAdClosed when the ad shows, and straight away otherwise.
                if (AppConstants.admobInterstitial.isLoaded()) {
                    AppConstants.admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(MainActivity.this, ThumbnailActivity.class);
                            intent.putExtra("VIDEOPATH", realVideoPathForMP);
                            startActivityForResult(intent, REQUEST_TRIM_VIDEO);
                        }


                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e("AD", "Add load failed " + errorCode);
                        }
                    });
                    AppConstants.admobInterstitial.show();
                } else {
                    requestNewInterstitial();
                    Intent intent = new Intent(MainActivity.this, ThumbnailActivity.class);
                    intent.putExtra("VIDEOPATH", realVideoPathForMP);
                    startActivityForResult(intent, REQUEST_TRIM_VIDEO);
                }

            }
        } else if (R.id.iv_merge_video == v.getId()) {
            // Merging needs no loaded video. MergeVideoActivity runs in "concat" mode with request
            // code 5000, which onActivityResult does not match.
            final Intent intent = new Intent(MainActivity.this, MergeVideoActivity.class);
            intent.putExtra("MODE", "concat");
            if (AppConstants.customAdTimingInterstitial != null
                    && AppConstants.customAdTimingInterstitial.isReady() && !AdFlag.wasAdShown()) {
                AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                    @Override
                    public void onAdReady() {

                    }

                    @Override
                    public void onAdFailed(String message) {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {
                        AdFlag.setWasAdShown(true);
                        loadInterstitial();
                        startActivityForResult(intent, 5000);
                    }
                });
                AppConstants.customAdTimingInterstitial.showAd();
            } else {
                loadInterstitial();
                AdFlag.setWasAdShown(false);
                startActivityForResult(intent, 5000);
            }
        } else if (R.id.iv_add_audio == v.getId()) {
            if (isVideoLoaded) {
                // The music screen is started without a result, so only the ad gate comes between
                // the tap and the launch.
                final Intent music = new Intent(this, AddMusicActivity.class);
                music.putExtra("VIDEOPATH", realVideoPathForMP);
                if (AppConstants.customAdTimingInterstitial != null
                        && AppConstants.customAdTimingInterstitial.isReady() && !AdFlag.wasAdShown()) {
                    AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdFailed(String message) {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {
                            AdFlag.setWasAdShown(true);
                            loadInterstitial();
                            startActivity(music);
                        }
                    });
                    AppConstants.customAdTimingInterstitial.showAd();
                } else {
                    loadInterstitial();
                    AdFlag.setWasAdShown(false);
                    startActivity(music);
                }
            }
        } else if (R.id.iv_extract_audio == v.getId()) {
            if (isVideoLoaded) {
                getMp3FromVideo();
            }
        } else if (R.id.iv_compress_video == v.getId()) {
            // Long clips ask for confirmation first. For 200000 ms, 200 seconds divided by 60 in
            // long arithmetic gives 3, stored as 3.0f, which is not above 3.0f, so compression
            // starts at once. 240000 ms gives 4.0f and shows the dialog.
            if (isVideoLoaded) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE);
                pDialog.setTitleText("It will take some time. Are you sure?");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        compressVideo();
                        pDialog.dismissWithAnimation();

                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {

                        pDialog.dismissWithAnimation();
                    }
                });
                long videoDurationSeconds = videoDuration / 1000;
                float videoTotalTimeInMin = videoDurationSeconds / 60;
                if (videoTotalTimeInMin > 3.0f) {
                    pDialog.show();
                } else {
                    compressVideo();
                }

            }
        } else if (R.id.iv_side_video == v.getId()) {

            // Side-by-side merging uses a different interstitial from AdMananger. When that ad is
            // ready, the intent and request code 5000 go to AppConstants.intentExecuter before the
            // ad shows, and this method does not start the intent itself. Otherwise it requests a
            // load and starts the activity right away.
            final Intent mergeIntent = new Intent(MainActivity.this, MergeVideoActivity.class);
            mergeIntent.putExtra("MODE", "side");
            if (AdMananger.interstitialAd != null && AdMananger.interstitialAd.isReady()) {
                AppConstants.intentExecuter.setMode(0);
                AppConstants.intentExecuter.setIntentActivity(mergeIntent, this, 5000);
                AdMananger.interstitialAd.showAd();
            } else {
                if (AdMananger.interstitialAd != null)
                    AdMananger.interstitialAd.loadAd();
                startActivityForResult(mergeIntent, 5000);
            }


        } else if (R.id.iv_grid_video == v.getId()) {
            // Same flow as the side-by-side branch, but MergeVideoActivity runs in "grid" mode.
            final Intent mergeIntent = new Intent(MainActivity.this, MergeVideoActivity.class);
            mergeIntent.putExtra("MODE", "grid");

            if (AdMananger.interstitialAd != null && AdMananger.interstitialAd.isReady()) {
                AppConstants.intentExecuter.setMode(0);
                AppConstants.intentExecuter.setIntentActivity(mergeIntent, this, 5000);
                AdMananger.interstitialAd.showAd();
            } else {
                if (AdMananger.interstitialAd != null)
                    AdMananger.interstitialAd.loadAd();
                startActivityForResult(mergeIntent, 5000);
            }


        }


    }

    /**
     * Compresses videoPath into a new file in the storage directory, shows progress in a fresh
     * processing dialog, and on success opens a size comparison dialog.
     */
    public void compressVideo() {

        // The dialog is built before the path check, so an empty path returns without ever showing
        // it.
        customDialog = initProcessingDialog();

        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        if (videoPath == null || "".equals(videoPath)) return;
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!file.exists()) file.mkdirs();
        final String finalPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName;
        customDialog.show();
        EpEditor.compressVideo(videoPath, finalPath, new OnEditorListener() {

            @Override
            public void onSuccess() {
                // Asks the media scanner to index the new file so gallery apps can list it.
                MyUtils.notifyVideoMediaStoreScanner(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName));
                customDialog.dismiss();
                // The stats dialog creates views, so it is built on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        compressVideoStatsDialog(videoPath, finalPath, fileName);
                    }
                });

            }

            @Override
            public void onFailure() {
                customDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scales the 0 to 1 fraction to the bar's 0 to 100 range, so 0.5 fills
                        // half the bar.
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });
    }

    /**
     * Shows the old and new sizes and their difference, as values from MyUtils.getFileSize with an
     * MB label. For example, 12.5 and 4.0 give a difference of 8.5. A two-slice pie chart compares
     * the sizes, and OK opens SavedActivity on the compressed file.
     */
    public void compressVideoStatsDialog(String originalPath, String compressedVideoPath, final String savedFilenameName) {

        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_after_compress);
        dialog.setCancelable(false);
        animatedPieView = dialog.findViewById(R.id.animatedPieView);
        TextView oldFileSize = dialog.findViewById(R.id.oldFileSize);
        TextView newFileSize = dialog.findViewById(R.id.newFileSize);
        TextView difference = dialog.findViewById(R.id.fileDifference);
        float oldSize = MyUtils.getFileSize(new File(originalPath));
        float newSize = MyUtils.getFileSize(new File(compressedVideoPath));
        oldFileSize.setText(" " + oldSize + " MB");
        newFileSize.setText(" " + newSize + " MB");
        difference.setText(" " + (oldSize - newSize) + " MB");
        Button ok = dialog.findViewById(R.id.okButton);
        ok.setText("Show Video");
        Button cancel = dialog.findViewById(R.id.cancelButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent savedIntent = new Intent(MainActivity.this, SavedActivity.class);
                savedIntent.putExtra("FILENAME", savedFilenameName);
                startActivity(savedIntent);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AnimatedPieViewConfig config = new AnimatedPieViewConfig();
        // In Android canvas angles -90 degrees points straight up, so the first slice starts at
        // the top.
        config.startAngle(-90)// 起始角度
                .addData(new SimplePieInfo(MyUtils.getFileSize(new File(originalPath)), getResources().getColor(R.color.lightblue)), true)
                .addData(new SimplePieInfo(MyUtils.getFileSize(new File(compressedVideoPath)), getResources().getColor(R.color.saffron)), true)
                .drawText(true)
                .textSize(26)
                .textGravity(32)
                .duration(2000);

        // The config has to be applied before start, which runs the two-second animation.
        animatedPieView.applyConfig(config);
        animatedPieView.start();

        dialog.show();

    }


    /**
     * Opens a non-cancellable dialog whose seek bar value is passed to rotateVideo when OK is
     * pressed.
     */
    private void showRotateDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rotation);
        dialog.setCancelable(false);
        speed = dialog.findViewById(R.id.speed);
        Button ok = dialog.findViewById(R.id.okButton);
        Button cancel = dialog.findViewById(R.id.cancelButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The seek bar value is passed unchanged and becomes the angle given to
                // EpVideo.rotation.
                rotateVideo(speed.getProgress());
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Opens the in-app video picker. Its reply is handled under REQUEST_SELECT_VIDEO, which loads
     * the clip and shows the controls.
     */
    public void pickVideoFromGallery() {
        final Intent intent = new Intent(MainActivity.this, PickVideoActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_VIDEO);

    }

    public void shareMyArt() {
        // Writes the overlay capture to the cache directory for SharingActivity. The returned
        // directory is not checked here.
        MyUtils.saveToCacheDirectory(takeScreenShot());
        startActivity(new Intent(MainActivity.this, SharingActivity.class));
    }


    /**
     * Inserts a MediaStore image row that points at an existing file path, typed image/jpeg and
     * stamped with the current time.
     */
    public void addImageToGallery(final String filePath) {

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Draws the overlay layout into a transparent ARGB_8888 bitmap the size of the video view.
     * onPrepared gave the overlay that same size, so the capture covers the whole video area.
     * Areas without stickers or background stay transparent, which lets the image work as an
     * overlay.
     */
    public Bitmap takeScreenShot() {

        canvas.setDrawingCacheEnabled(true);
        canvas.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        final Bitmap bitmap = Bitmap.createBitmap(videoView.getMeasuredWidth(),
                videoView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas c = new Canvas(bitmap);
        canvas.draw(c);

        canvas.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Same capture with a caller-chosen size. dimensions[0] is the width and dimensions[1] the
     * height, and both must be positive for createBitmap.
     */
    public Bitmap takeScreenShot(int[] dimensions) {

        canvas.setDrawingCacheEnabled(true);
        canvas.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        final Bitmap bitmap = Bitmap.createBitmap(dimensions[0],
                dimensions[1],
                Bitmap.Config.ARGB_8888);

        final Canvas c = new Canvas(bitmap);
        canvas.draw(c);

        canvas.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * Mixes audioPath into the loaded video and opens SavedActivity with the new file. It is
     * called from the REQUEST_AUDIO result with a path resolved by UriUtils.
     */
    public void addAudioToVideo(String audioPath) {

        customDialog = initProcessingDialog();
        // Must run after initProcessingDialog, because it looks up the ad container inside the
        // dialog just stored in customDialog.
        injectAdsInDialog();

        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        if (videoPath == null || "".equals(videoPath)) return;
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");

        if (!file.exists()) file.mkdirs();
        final String finalPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName;
        customDialog.show();
        EpEditor.music(videoPath, audioPath, finalPath, 0f, 1f, false, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName));

                customDialog.dismiss();

                final Intent savedIntent = new Intent(MainActivity.this, SavedActivity.class);
                savedIntent.putExtra("FILENAME", fileName);
                startActivity(savedIntent);

            }

            @Override
            public void onFailure() {
                customDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });
    }

    /**
     * Extracts the audio track as MP3 into the storage directory under an "audio-" name built the
     * same way as the video names, then opens SavedActivity.
     */
    public void getMp3FromVideo() {
        customDialog = initProcessingDialog();

        final String fileName = "audio-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp3";
        if (videoPath == null || "".equals(videoPath)) return;
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!file.exists()) file.mkdirs();
        final String finalPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName;
        customDialog.show();
        EpEditor.demuxer(videoPath, finalPath, EpEditor.Format.MP3, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName));
                customDialog.dismiss();
                final Intent savedIntent = new Intent(MainActivity.this, SavedActivity.class);
                savedIntent.putExtra("FILENAME", fileName);
                startActivity(savedIntent);

            }

            @Override
            public void onFailure() {
                Toast.makeText(MainActivity.this, "Audio Extraction failed", Toast.LENGTH_SHORT).show();
                customDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });

    }

    /**
     * Runs videoPath through the frei0r vertigo filter with parameter 0.2, reporting integer
     * progress on videoSaveDialog rather than a processing dialog.
     */
    public void testVideoEffect() {

        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        if (videoPath == null || "".equals(videoPath)) return;
        final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!file.exists()) file.mkdirs();
        final String finalPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName;
        videoSaveDialog.setProgress(0);
        videoSaveDialog.show();


        EpVideo epVideo = new EpVideo(videoPath);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(finalPath);
        epVideo.addFilter("frei0r=vertigo:0.2");
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner( new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName));
                videoSaveDialog.dismiss();
                final Intent savedIntent = new Intent(MainActivity.this, SavedActivity.class);
                savedIntent.putExtra("FILENAME", fileName);
                startActivity(savedIntent);


            }

            @Override
            public void onFailure() {
                Toast.makeText(MainActivity.this, "Video rotation failed", Toast.LENGTH_SHORT).show();
                videoSaveDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                // The fraction is scaled to the dialog's 0 to 100 maximum; 0.37 becomes 37 after
                // truncation.
                videoSaveDialog.setProgress((int) (progress * 100));
            }
        });
    }

    /**
     * Rotates the video by the given angle through EpVideo and the generic exec path, then opens
     * SavedActivity on success.
     */
    public void rotateVideo(int progress) {

        customDialog = initProcessingDialog();

        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        if (videoPath == null || "".equals(videoPath)) return;
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!file.exists()) file.mkdirs();
        final String finalPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName;
        customDialog.show();

        EpVideo epVideo = new EpVideo(videoPath);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(finalPath);
        // The second argument is false, and the angle is passed through unchanged.
        epVideo.rotation(progress, false);
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName));
                customDialog.dismiss();
                final Intent savedIntent = new Intent(MainActivity.this, SavedActivity.class);
                savedIntent.putExtra("FILENAME", fileName);
                startActivity(savedIntent);


            }

            @Override
            public void onFailure() {
                Toast.makeText(MainActivity.this, "Video rotation failed", Toast.LENGTH_SHORT).show();
                customDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });
    }

    /**
     * Mode values for videoSpeed. SLOW maps seek bar steps to fixed factors, while FAST uses the
     * step itself as the factor.
     */
    final int FAST = 0;
    final int SLOW = 1;

    int SPEEDFLAG = 0;

    /**
     * Opens the speed dialog. For SLOW, seek bar value 4 gives factor 0.25, 3 gives 0.5, and 2 or
     * anything else gives 0.75. For FAST the value itself is the factor, so 3 becomes 3.0.
     */
    public void videoSpeed(final int FLAG) {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fast_speed);
        dialog.setCancelable(false);
        speed = dialog.findViewById(R.id.speed);
        Button ok = dialog.findViewById(R.id.okButton);
        Button cancel = dialog.findViewById(R.id.cancelButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FLAG == SLOW) {
                    switch (speed.getProgress()) {
                        case 4: {
                            videoSpeedChange(0.25f);
                            dialog.dismiss();
                            break;
                        }

                        case 3: {
                            videoSpeedChange(0.5f);
                            dialog.dismiss();
                            break;
                        }
                        case 2: {
                            videoSpeedChange(0.75f);
                            dialog.dismiss();
                            break;
                        }
                        default: {
                            videoSpeedChange(0.75f);
                            dialog.dismiss();
                            break;
                        }
                    }
                } else {
                    videoSpeedChange(speed.getProgress());
                    dialog.dismiss();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    final private int ROTATE_DIALOG = 1;
    final private int MIRROR_DIALOG = 2;
    final private int SLOW_DIALOG = 3;
    final private int FAST_DIALOG = 4;


    /**
     * Writes a copy of the video with its timestamps scaled by the given factor through
     * EpEditor.changePTS. PTS.ALL applies the change to every stream.
     */
    public void videoSpeedChange(float speed) {


        customDialog = initProcessingDialog();

        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        if (videoPath == null || "".equals(videoPath)) return;
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!file.exists()) file.mkdirs();
        final String finalPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName;
        customDialog.show();
        EpEditor.changePTS(videoPath, finalPath, speed, EpEditor.PTS.ALL, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName));
                customDialog.dismiss();
                final Intent savedIntent = new Intent(MainActivity.this, SavedActivity.class);
                savedIntent.putExtra("FILENAME", fileName);
                startActivity(savedIntent);


            }

            @Override
            public void onFailure() {
                customDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });
    }

    /**
     * Writes a reversed copy of the video and opens SavedActivity on success. The tap handler only
     * reaches it for clips of 15 seconds or less.
     */
    public void reverseVideo() {
        customDialog = initProcessingDialog();

        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        if (videoPath == null || "".equals(videoPath)) return;
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!file.exists()) file.mkdirs();
        final String finalPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName;
        customDialog.show();

        EpEditor.reverse(videoPath, finalPath, true, true, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName));
                customDialog.dismiss();
                final Intent savedIntent = new Intent(MainActivity.this, SavedActivity.class);
                savedIntent.putExtra("FILENAME", fileName);
                startActivity(savedIntent);


            }

            @Override
            public void onFailure() {
                customDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });


    }

    /**
     * The Cancel button, labelled Horizontal, picks mode 1; the Confirm button, labelled Vertical,
     * picks mode 0.
     */
    public void showMirrorDialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText("Choose mirroring mode");
        pDialog.setCancelable(true);
        pDialog.setConfirmText("Vertical");
        pDialog.setCancelText("Horizontal");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog sDialog) {
                mirrorVideo(1);
                pDialog.dismissWithAnimation();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                mirrorVideo(0);
                pDialog.dismissWithAnimation();

            }
        });
        pDialog.show();

    }

    /**
     * Duplicates the frame and stacks a flipped copy beside or below the original, then opens
     * SavedActivity on success.
     */
    public void mirrorVideo(int mode) {
        customDialog = initProcessingDialog();

        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        if (videoPath == null || "".equals(videoPath)) return;
        EpVideo epVideo = new EpVideo(videoPath);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName);
        // The output is given the source size captured in onPrepared, even though stacking doubles
        // one side of the filtered frame. A 1280x720 source stacks to 2560x720 for mode 1.
        outputOption.setWidth(AppConstants.VIDEOWIDTH);
        outputOption.setHeight(AppConstants.VIDEOHEIGHT);

        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!file.exists()) file.mkdirs();
        // Mode 1 mirrors left to right and stacks horizontally; any other mode flips top to bottom
        // and stacks vertically.
        if (mode == 1) {
            epVideo.addFilter("split [left][tmp]; [tmp] hflip[right]; [left][right] hstack");
        } else {
            epVideo.addFilter("split [left][tmp]; [tmp] vflip[right]; [left][right] vstack");
        }
        customDialog.show();

        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + fileName));
                customDialog.dismiss();
                final Intent savedIntent = new Intent(MainActivity.this, SavedActivity.class);
                savedIntent.putExtra("FILENAME", fileName);
                startActivity(savedIntent);


            }

            @Override
            public void onFailure() {
                customDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });
    }


    /**
     * Draws the overlay PNG over the whole video and encodes the result. The image path is
     * overlayDir plus "/image.png". Both the overlay rectangle and the output size come from the
     * video view's measured size, so the export uses on-screen pixels, not the source resolution.
     * For example, a 1080x1920 source shown in a 540x960 view is saved as 540x960.
     */
    public void makeVideo(File overlayDir, final String saveVideoFileName) {
        customDialog = initProcessingDialog();

        if (videoPath == null || "".equals(videoPath)) {
            Toast.makeText(MainActivity.this, "No video selected", Toast.LENGTH_SHORT).show();
            return;
        }
        EpVideo epVideo = new EpVideo(videoPath);

        // The overlay is placed at 0,0 and spans the full measured size of the view, so it covers
        // every pixel of the output frame.
        final EpDraw ep_watermark = new EpDraw(overlayDir.getAbsolutePath() + "/" + "image.png", 0, 0, videoView.getMeasuredWidth(), videoView.getMeasuredHeight(), false);
        customDialog.show();
        epVideo.addDraw(ep_watermark);
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!file.exists()) file.mkdirs();
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + saveVideoFileName);
        outputOption.setWidth(videoView.getMeasuredWidth());
        outputOption.setHeight(videoView.getMeasuredHeight());
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + saveVideoFileName));
                customDialog.dismiss();
                // Hands off to showSaveActivity, which may show an ad before opening the saved
                // screen.
                showSaveActivity();
            }

            @Override
            public void onFailure() {

                customDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Video saving failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });

    }

    /**
     * Registers the saved intent with intentExecuter in mode 4, then starts it from the UI thread,
     * after an interstitial when one is ready. It runs from the encoder callback, which is why the
     * ad and activity work are posted with runOnUiThread.
     */
    private void showSaveActivity() {
        AppConstants.intentExecuter.setMode(4);
        AppConstants.intentExecuter.setIntentActivity(saved, this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.customAdTimingInterstitial != null && AppConstants.customAdTimingInterstitial.isReady()) {
                    AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdFailed(String message) {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {
                            loadInterstitial();
                            startActivity(saved);

                        }
                    });
                    AppConstants.customAdTimingInterstitial.showAd();
                } else {
                    loadInterstitial();
                    startActivity(saved);
                }
            }
        });
    }

    public void setupDrawing() {

    }

    private void requestNewInterstitial() {

    }

    public void capturePhoto() {
    }

    public void showMakeSignature() {
    }

    /**
     * The chosen colour becomes the overlay's background. takeScreenShot draws the background as
     * well, so an opaque colour covers the video in the saved output.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder
                .with(MainActivity.this, R.style.MyDialogTheme)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        canvas.setBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A selfie result with code -77 uses the static AppConstants.tempBitmap as the overlay
        // background when it is set.
        if (-77 == resultCode && requestCode == REQUEST_SELFIE) {
            if (AppConstants.tempBitmap != null) {
                canvas.setBackground(new BitmapDrawable(AppConstants.tempBitmap));
            }
        }

        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_NAME) {

            addTextViewSticker(data);

        }

        if (resultCode == -11 && requestCode == REQUEST_GRADIENT) {

            // The extra names an asset path. Any failure, such as a missing asset or a null
            // intent, is logged and leaves the background unchanged.
            try

            {
                canvas.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(getAssets().open(data.getStringExtra(AppConstants.ADD_BG)))));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_BG) {

            try

            {
                String imageFile = data.getStringExtra("imagefile");
                // The file name is appended to a fixed base address and loaded asynchronously. The
                // background changes only when the download completes.
                imageLoader.loadImage("http://assets.example/backgrounds/images/" + imageFile, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        canvas.setBackground(new BitmapDrawable(getResources(), loadedImage));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_SYMBOL) {

            try {
                addStickerView(data);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // UCrop results are handled whatever the result code, so handleCrop can also report crop
        // errors.
        if (requestCode == REQUEST_SELECT_PICTURE && resultCode == RESULT_OK) {
            final Uri selectedUri = data.getData();
            beginCrop(selectedUri);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }


        // Frame stickers come from the static AppConstants.tempBitmap, not from the result intent.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_FRAME) {

            addFrameStickerView();
        }

        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_SELECT_VIDEO) {
            try {
                videoPath = data.getStringExtra("VIDEOPATH");
                realVideoPathForMP = data.getStringExtra("REALVIDEOPATH");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // setVideoPath prepares the clip asynchronously, and onPrepared later sizes the
            // overlay and shows videoControl. The controls and isVideoLoaded change here only when
            // a non-empty path arrived.
            if (videoPath != null && !videoPath.isEmpty())
                try {

                    videoView.setVideoPath(videoPath);
                    videoView.requestFocus();
                    iv_addVideoBig.setVisibility(View.GONE);
                    showControls();
                    isVideoLoaded = true;

                } catch (Exception e) {
                    isVideoLoaded = false;
                    e.printStackTrace();
                }

        }


        if (-2 == resultCode && requestCode == REQUEST_QUOTE) {

            addTextViewSticker(data);
        }

        // AppWall, opened by the back key, replies -15 to close this screen.
        if (-15 == resultCode && requestCode == REQUEST_EXIT) {

            finish();
        }

        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_NAME_EDIT) {
            Log.e("request", "name edit return received");

            editTextViewSticker(data);
        }

        // The picked audio URI is turned into a file path before mixing.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_AUDIO) {


            addAudioToVideo(UriUtils.getPath(this, data.getData()));
        }


    }

    /**
     * Resolves a content URI to a file path in three steps: a document ID lookup on KitKat and
     * later, then the DATA column of the URI itself, and finally the URI's own path component when
     * both come back null.
     */
    public String getPath(Uri uri) {
        String path = null;
        boolean isAboveKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isAboveKitkat) {
            path = generateFromKitkat(uri, this);
        }
        if (path != null) {
            return path;
        }
        Cursor cursor = this
                .getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        if (path == null) {
            path = uri.getPath();
        }
        return path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String generateFromKitkat(Uri uri, Context mContext) {
        String filePath = null;

        if (DocumentsContract.isDocumentUri(mContext, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Audio.Media._ID + "=?";
            Cursor cursor = mContext.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();


        }
        return filePath;
    }


    private void saveTextViewStickersToFile() {
        if (textStickerArrayList != null) {
            for (int i = 0; i < textStickerArrayList.size(); i++) {
                MyUtils.SaveImage(textStickerArrayList.get(i).getTextStickerBitmap());
                Log.e("size", textStickerArrayList.get(i).getTextStickerBitmap().getWidth() + " --- " + textStickerArrayList.get(i).getTextStickerBitmap().getHeight());
            }
        }
    }

    /**
     * Builds a text sticker from an AddText reply and adds it to the text layer. An empty ADD_NAME
     * adds nothing.
     */
    private void addTextViewSticker(Intent data) {

        if (textStickerArrayList == null) {
            textStickerArrayList = new ArrayList<TextSticker>();
        }


        if (!data.getStringExtra(AppConstants.ADD_NAME).isEmpty()) {
            if (stickerViewForText != null) {
                stickerViewForText.setLocked(false);
            }

            TextSticker textSticker = new TextSticker(MainActivity.this);

            // An almost fully transparent rectangle of HEIGHT by WIDTH (50 by 200 if missing)
            // gives the sticker its bounding box.
            ShapeDrawable myShapeDrawable = new ShapeDrawable(new RectShape());
            myShapeDrawable.setAlpha(1);
            myShapeDrawable.setIntrinsicHeight(data.getIntExtra("HEIGHT", 50));
            myShapeDrawable.setIntrinsicWidth(data.getIntExtra("WIDTH", 200));
            Log.e("HEIGHT-WIDTH", data.getIntExtra("HEIGHT", 0) + " - " + data.getIntExtra("WIDTH", 0));


            textSticker.setDrawable(myShapeDrawable);


            textSticker.setText(data.getStringExtra(AppConstants.ADD_NAME));


            textSticker.setShadowLayer(data.getFloatExtra("shadowR", 0.0f), data.getFloatExtra("shadowX", 0.0f), data.getFloatExtra("shadowY", 0.0f), data.getIntExtra("shadowC", 0));


            textSticker.setTextColor(data.getIntExtra(AppConstants.TEXT_COLOR, Color.BLACK));

            // An empty font path keeps the default typeface; otherwise the font is loaded from
            // that file and its path is stored as the font name.
            if (!data.getStringExtra(AppConstants.TEXT_FONT).equalsIgnoreCase("")) {
                textSticker.setTypeface(
                        Typeface.createFromFile(new File(data.getStringExtra(AppConstants.TEXT_FONT))), data.getStringExtra(AppConstants.TEXT_FONT));
            }
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.resizeText();
            // IDs are one-based positions at insertion, so the first sticker gets 1 and the third
            // gets 3. The list is never shrunk in this class, so IDs stay distinct.
            textSticker.setID(textStickerArrayList.size() + 1);
            textStickerArrayList.add(textSticker);
            stickerViewForText.addSticker(textSticker);

        }

    }

    /**
     * Applies an AddText edit reply to the sticker whose ID matches STICKERID. The default 0
     * matches none, since IDs start at 1.
     */
    private void editTextViewSticker(Intent data) {
        int stickerId = data.getIntExtra("STICKERID", 0);
        if (stickerViewForText != null) {
            stickerViewForText.setLocked(false);
        }

        if (textStickerArrayList != null) {
            for (int i = 0; i < textStickerArrayList.size(); i++) {
                if (textStickerArrayList.get(i).getID() == stickerId)
                    if (!data.getStringExtra(AppConstants.ADD_NAME).isEmpty()) {


                        ShapeDrawable myShapeDrawable = new ShapeDrawable(new RectShape());
                        myShapeDrawable.setAlpha(1);
                        myShapeDrawable.setIntrinsicHeight(data.getIntExtra("HEIGHT", 50));
                        myShapeDrawable.setIntrinsicWidth(data.getIntExtra("WIDTH", 200));

                        // Eight radii give four corners an x and y radius of 5 pixels each, so the
                        // box gets rounded corners.
                        float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
                        Shape s = new RoundRectShape(outerR, null, null);
                        myShapeDrawable.setShape(s);

                        // The fresh drawable replaces the coloured one. The stored colour and
                        // alpha 200 are applied again so a background set with
                        // showTextSickerBackgroundColor survives an edit.
                        if (textStickerArrayList.get(i).isBackgroundColored()) {
                            Log.e("COLOR", "INSIDE COLOURED");
                            myShapeDrawable.setColorFilter(new PorterDuffColorFilter(textStickerArrayList.get(i).getDrawableColor(), PorterDuff.Mode.SRC_IN));
                            myShapeDrawable.setAlpha(200);
                        }

                        textStickerArrayList.get(i).setDrawable(myShapeDrawable);


                        textStickerArrayList.get(i).setText(data.getStringExtra(AppConstants.ADD_NAME));


                        textStickerArrayList.get(i).setShadowLayer(data.getFloatExtra("shadowR", 0.0f), data.getFloatExtra("shadowX", 0.0f), data.getFloatExtra("shadowY", 0.0f), data.getIntExtra("shadowC", 0));

                        textStickerArrayList.get(i).setTextColor(data.getIntExtra(AppConstants.TEXT_COLOR, Color.BLACK));

                        if (!data.getStringExtra(AppConstants.TEXT_FONT).equalsIgnoreCase("")) {
                            textStickerArrayList.get(i).setTypeface(
                                    Typeface.createFromFile(new File(data.getStringExtra(AppConstants.TEXT_FONT))),
                                    data.getStringExtra(AppConstants.TEXT_FONT));
                        }
                        textStickerArrayList.get(i).setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textStickerArrayList.get(i).resizeText();
                        float[] coordinate = stickerViewForText.getStickerPoints(textStickerArrayList.get(i));


                        Log.e("STICKER", "COORDINATE" + coordinate[0] + " -- " + coordinate[1]);

                    }
            }
        }

    }


    /**
     * Opens a chooser for openable images. The reply comes back under REQUEST_SELECT_PICTURE and
     * is cropped before becoming a sticker.
     */
    private void pickFromGallery() {
        if (checkPermission()) {
            Intent intent = new Intent();
            // Sets the type as image/*. This ensures only components of type image are selected
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select photo"), REQUEST_SELECT_PICTURE);
        }
    }

    /**
     * Adds AppConstants.tempBitmap as a new image sticker filling the overlay and makes it the one
     * in edit.
     */
    private void addFrameStickerView() {


        final StickerImageView stickerView = new StickerImageView(this);
        stickerView.setBitmap(AppConstants.tempBitmap);
        stickerView.setOperationListener(new StickerImageView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mStickersArrayList.remove(stickerView);
                canvas.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerImageView stickerView) {
                // mCurrentStickerView is non-null here, since setCurrentEdit ran when this sticker
                // was added.
                mCurrentStickerView.setInEdit(false);
                mCurrentStickerView = stickerView;
                mCurrentStickerView.setInEdit(true);
            }

            @Override
            public void onTop(StickerImageView stickerView) {
                // Only the list order changes. For [A,B,C], onTop(A) gives [B,C,A], and onTop(C)
                // returns early because C is already last. The canvas child order is not touched
                // here.
                int position = mStickersArrayList.indexOf(stickerView);
                if (position == mStickersArrayList.size() - 1) {
                    return;
                }
                StickerImageView stickerTemp = (StickerImageView) mStickersArrayList.remove(position);
                mStickersArrayList.add(mStickersArrayList.size(), stickerTemp);
                Toast.makeText(MainActivity.this, "change position", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onColour(StickerImageView stickerView) {
                showColorChangeDialog(stickerView);
            }
        });
        stickerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "onclick....", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // MATCH_PARENT makes the sticker view as large as the overlay.
        canvas.addView(stickerView, stickerParams);


        mStickersArrayList.add(stickerView);

        setCurrentEdit(stickerView);
    }

    /**
     * Adds a cropped bitmap as an image sticker. A failing setBitmap is only logged, and the
     * sticker is added anyway.
     */
    private void addStickerView(final Bitmap selectedBitmap) {


        final StickerImageView stickerView = new StickerImageView(this);

        try {


            stickerView.setBitmap(selectedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stickerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "onclick....", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        stickerView.setOperationListener(new StickerImageView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mStickersArrayList.remove(stickerView);
                canvas.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerImageView stickerView) {
                mCurrentStickerView.setInEdit(false);
                mCurrentStickerView = stickerView;
                mCurrentStickerView.setInEdit(true);
            }

            @Override
            public void onTop(StickerImageView stickerView) {
                int position = mStickersArrayList.indexOf(stickerView);
                if (position == mStickersArrayList.size() - 1) {
                    return;
                }
                StickerImageView stickerTemp = (StickerImageView) mStickersArrayList.remove(position);
                mStickersArrayList.add(mStickersArrayList.size(), stickerTemp);
            }

            @Override
            public void onColour(StickerImageView stickerView) {
                showColorChangeDialog(stickerView);
            }
        });


        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        canvas.addView(stickerView, stickerParams);


        mStickersArrayList.add(stickerView);

        setCurrentEdit(stickerView);

    }

    /**
     * Adds the symbol file named by ADD_SYMBOL as an image sticker. A failed decode is only
     * logged, and the view is still added and made current.
     */
    private void addStickerView(Intent data) {


        final StickerImageView stickerView = new StickerImageView(this);

        try {
            File seletedFile = new File(data.getStringExtra(AppConstants.ADD_SYMBOL));

            stickerView.setBitmap(BitmapFactory.decodeFile(seletedFile.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        stickerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "onclick....", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        stickerView.setOperationListener(new StickerImageView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mStickersArrayList.remove(stickerView);
                canvas.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerImageView stickerView) {
                mCurrentStickerView.setInEdit(false);
                mCurrentStickerView = stickerView;
                mCurrentStickerView.setInEdit(true);
            }

            @Override
            public void onTop(StickerImageView stickerView) {
                int position = mStickersArrayList.indexOf(stickerView);
                if (position == mStickersArrayList.size() - 1) {
                    return;
                }
                StickerImageView stickerTemp = (StickerImageView) mStickersArrayList.remove(position);
                mStickersArrayList.add(mStickersArrayList.size(), stickerTemp);
            }

            @Override
            public void onColour(StickerImageView stickerView) {
                showColorChangeDialog(stickerView);
            }
        });


        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        canvas.addView(stickerView, stickerParams);


        mStickersArrayList.add(stickerView);

        setCurrentEdit(stickerView);

    }

    /**
     * Recolours an image sticker. A mutable copy is drawn onto itself through an SRC_IN filter, so
     * opaque pixels take the chosen colour while transparent ones stay clear and the shape keeps
     * its outline.
     */
    public void showColorChangeDialog(final StickerImageView siv) {
        ColorPickerDialogBuilder
                .with(MainActivity.this, R.style.MyDialogTheme)
                .setTitle("Choose color")
                .initialColor(Color.BLUE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        Bitmap bm = siv.getBitmap();
                        Bitmap mutableBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                        Paint paint = new Paint();
                        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                        paint.setColorFilter(colorFilter);

                        Canvas canvas = new Canvas(mutableBitmap);
                        canvas.drawBitmap(mutableBitmap, 0, 0, paint);

                        siv.setBitmap(mutableBitmap);

                        siv.setInEdit(false);

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Gives a text sticker a rounded background in the chosen colour at alpha 200 of 255, about 78
     * percent opaque. The flag and colour are stored on the sticker so that editTextViewSticker
     * can rebuild the same background after an edit.
     */
    public void showTextSickerBackgroundColor(final Sticker sticker) {
        final TextSticker ts = (TextSticker) sticker;
        ColorPickerDialogBuilder
                .with(MainActivity.this, R.style.MyDialogTheme)
                .setTitle("Change Text Background Colour")
                .initialColor(Color.BLUE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        ShapeDrawable myShapeDrawable = new ShapeDrawable(new RectShape());
                        myShapeDrawable.setAlpha(1);
                        myShapeDrawable.setIntrinsicHeight(ts.getHeight());
                        myShapeDrawable.setIntrinsicWidth(ts.getWidth());
                        float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
                        Shape shape = new RoundRectShape(outerR, null, null);
                        myShapeDrawable.setShape(shape);
                        myShapeDrawable.setColorFilter(new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN));
                        ts.setBackgroundColorFlag(true);
                        ts.setDrawableColor(selectedColor);
                        myShapeDrawable.setAlpha(200);
                        ts.setDrawable(myShapeDrawable);
                    }

                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Takes the previous sticker out of edit mode before marking the new one, keeping a single
     * sticker in edit.
     */
    private void setCurrentEdit(StickerImageView stickerView) {

        if (mCurrentStickerView != null) {
            mCurrentStickerView.setInEdit(false);
        }
        mCurrentStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Crops to a lossless PNG of at most 480x720 in the cache directory. Every crop overwrites the
     * same cropped.png.
     */
    private void beginCrop(Uri source) {

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.png"));
        UCrop.of(source, destination).withMaxResultSize(480, 720).withOptions(options).start(MainActivity.this);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The output URI is the same on every crop, and ImageView skips reloading a URI equal
            // to the one it already holds. Clearing it first forces the new file to be read.
            temp_ImageView.setImageResource(0);
            temp_ImageView.setImageDrawable(null);
            temp_ImageView.setImageURI(UCrop.getOutput(result));
            // The decoded drawable of the temporary view supplies the bitmap that becomes the
            // sticker.
            addStickerView(((BitmapDrawable) temp_ImageView.getDrawable()).getBitmap());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, UCrop.getError(result).getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Below API 23, permissions are granted at install. Otherwise a missing permission starts a
     * request with code 777 and returns false, so the caller does nothing on this tap.
     */
    private boolean checkPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android version is lower than 6.0
            return true;
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    777);

            return false;
        }

    }


    private boolean checkCameraPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android version is lower than 6.0
            return true;
        }
        if (checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    777);

            return false;
        }

    }

    private boolean checkSharePermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android version is lower than 6.0
            return true;
        }
        if (checkSelfPermission("android.permission.")
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    777);

            return false;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 777:
                // Only the first result is checked, since the request asks for a single
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "Permission Access Success", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();


                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AppWall instead of closing, and returning true consumes the key. The screen
        // finishes only when AppWall replies -15.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityForResult(new Intent(MainActivity.this, AppWall.class), REQUEST_EXIT);

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Routes taps on text stickers. A touch on the edit handle reopens AddText prefilled with the
     * sticker's text, font, colour, shadow and ID, and a touch on the background opens the
     * background colour picker. Both checks are separate, so one tap can trigger both.
     */
    public void setStickerViewForTextListener() {
        stickerViewForText.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDeleted(@Nullable Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull final Sticker sticker) {

                if (sticker instanceof TextSticker) {
                    if (stickerViewForText.isEditTouched()) {
                        Intent intent = new Intent(MainActivity.this, AddText.class);
                        TextSticker ts = (TextSticker) sticker;
                        intent.putExtra("FONT", ts.getFontName());
                        intent.putExtra("TEXT", ts.getText());
                        intent.putExtra("COLOUR", "" + ts.getColor());
                        intent.putExtra("STICKERID", ts.getID());
                        intent.putExtra("shadowX", ts.getShadowX());
                        intent.putExtra("shadowY", ts.getShadowY());
                        intent.putExtra("shadowR", ts.getShadowRadius());
                        intent.putExtra("shadowC", ts.getShadowColor());
                        startActivityForResult(intent, REQUEST_NAME_EDIT);
                    }
                    if (stickerViewForText.isBackgroundTouched()) {
                        showTextSickerBackgroundColor(sticker);
                    }
                }
            }

            @Override
            public void onStickerDragFinished(@Nullable final Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@Nullable Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@Nullable Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@Nullable Sticker sticker) {
            }
        });

    }


    /**
     * Builds a fresh, non-cancellable processing dialog and repoints progressBar at its bar,
     * starting at 0 with the secondary track full at 100.
     */
    private Dialog initProcessingDialog() {
        Dialog customDialog = new Dialog(MainActivity.this, R.style.MyDialogTheme);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.dialog_progress_wait);
        customDialog.setCancelable(false);
        progressBar = customDialog.findViewById(R.id.processProgressBar);
        progressBar.setSecondaryProgress(100);
        progressBar.setProgress(0);
        return customDialog;
    }


    /**
     * Reveals the video tools after a clip loads. Effect buttons stay GONE, and symbol, gallery
     * and add-text, hidden in hideControls, are not shown again.
     */
    private void showControls() {
        iv_trim_video.setVisibility(View.VISIBLE);
        iv_save.setVisibility(View.VISIBLE);
        iv_addTextVideo.setVisibility(View.VISIBLE);
        iv_play.setVisibility(View.VISIBLE);
        iv_stop.setVisibility(View.VISIBLE);
        iv_addAudio.setVisibility(View.VISIBLE);

        iv_slowVideo.setVisibility(View.GONE);
        iv_fastVideo.setVisibility(View.GONE);
        iv_reverseVideo.setVisibility(View.GONE);
        iv_mirrorVideo.setVisibility(View.GONE);
        iv_rotateVideo.setVisibility(View.GONE);
        iv_extractAudio.setVisibility(View.GONE);
        iv_compressVideo.setVisibility(View.GONE);
        iv_capturePhoto.setVisibility(View.GONE);

        iv_cropVideo.setVisibility(View.VISIBLE);

        iv_mergeVideo.setVisibility(View.VISIBLE);
        iv_gridVideo.setVisibility(View.VISIBLE);
        iv_sideVideo.setVisibility(View.VISIBLE);
    }


    /**
     * INVISIBLE keeps a button's space in the layout while GONE removes it, so the toolbar keeps
     * its spacing until showControls runs.
     */
    private void hideControls() {
        iv_trim_video.setVisibility(View.INVISIBLE);
        iv_symbol.setVisibility(View.GONE);
        iv_gallery.setVisibility(View.GONE);
        iv_save.setVisibility(View.INVISIBLE);
        iv_addtext.setVisibility(View.GONE);
        iv_addTextVideo.setVisibility(View.INVISIBLE);
        iv_play.setVisibility(View.INVISIBLE);
        iv_stop.setVisibility(View.INVISIBLE);
        iv_slowVideo.setVisibility(View.INVISIBLE);
        iv_fastVideo.setVisibility(View.INVISIBLE);
        iv_reverseVideo.setVisibility(View.INVISIBLE);
        iv_mirrorVideo.setVisibility(View.INVISIBLE);
        iv_rotateVideo.setVisibility(View.INVISIBLE);
        iv_addAudio.setVisibility(View.INVISIBLE);
        iv_extractAudio.setVisibility(View.INVISIBLE);
        iv_compressVideo.setVisibility(View.INVISIBLE);
        iv_capturePhoto.setVisibility(View.INVISIBLE);

        iv_mergeVideo.setVisibility(View.INVISIBLE);
        iv_gridVideo.setVisibility(View.INVISIBLE);
        iv_sideVideo.setVisibility(View.INVISIBLE);
        iv_cropVideo.setVisibility(View.INVISIBLE);
    }


    public void loadInhouseAds() {
        if (AppConstants.inhouseInterstitial != null)
            AppConstants.inhouseInterstitial.loadAd();
    }

    /**
     * Fills the processing dialog's ad container, but only when both the progress native ad and
     * its AdInfo are present. The container is cleared first, and the view is registered with the
     * native ad before it is attached.
     */
    private void injectAdsInDialog() {
        if (AppConstants.adTimingNativeProgress != null && AppConstants.progressAdInfo != null) {
            final NativeAd nativeAd = AppConstants.adTimingNativeProgress;
            AdInfo adInfo = AppConstants.progressAdInfo;

            RelativeLayout adContainer = customDialog.findViewById(R.id.native_ad_container);
            NativeAdView adView = new NativeAdView(this);

            View view = View.inflate(this, R.layout.custom_native_layout_likefb, null);
            TextView adTitle = view.findViewById(R.id.ad_title);
            adTitle.setText(adInfo.getTitle());
            Button adBtn = view.findViewById(R.id.ad_btn);
            adBtn.setText(adInfo.getCallToActionText());
            MediaView adMedia = view.findViewById(R.id.ad_media);
            AdIconView adIcon = view.findViewById(R.id.ad_icon_media);

            adContainer.removeAllViews();
            adView.addView(view);
            adView.setTitleView(adTitle);
            adView.setMediaView(adMedia);
            adView.setAdIconView(adIcon);
            adView.setCallToActionView(adBtn);

            nativeAd.registerNativeAdView(adView);


            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            container_params.addRule(RelativeLayout.END_OF);
            adContainer.addView(adView, container_params);
        }
    }


    /**
     * Creates and loads the two native ads. Each listener keeps its AdInfo in AppConstants: the
     * save one stops onCreate from loading again, and the progress one enables injectAdsInDialog.
     */
    public void loadNativeAd() {

        AppConstants.adTimingNativeSave = new NativeAd(this, "NATIVE_SAVE_PLACEMENT_ID", new NativeAdListener() {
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


        AppConstants.adTimingNativeProgress = new NativeAd(this, "NATIVE_PROGRESS_PLACEMENT_ID", new NativeAdListener() {
            @Override
            public void onAdReady(final AdInfo adInfo) {
                AppConstants.progressAdInfo = adInfo;
                Log.e("ADTIMING", "NATIVE AD LOADED PROGRESS");
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("ADTIMING", "NATIVE AD LOAD FAILED " + s);
            }

            @Override
            public void onAdClicked() {
            }
        });
        AppConstants.adTimingNativeProgress.loadAd();
    }


    /**
     * Starts the ad SDK once per process. The interstitial exists only after initialisation
     * succeeds, so it stays null until then, and every gate checks for null.
     */
    public void initializeAdTiming() {
        if (!AdtAds.isInit()) {
            AdtAds.init(this, getString(R.string.adtkey), new Callback() {
                @Override
                public void onSuccess() {
                    AppConstants.customAdTimingInterstitial = new CustomAdTimingInterstitial(MainActivity.this, getString(R.string.adtinterstitial));
                    AppConstants.customAdTimingInterstitial.loadAd();
                }

                @Override
                public void onError(String s) {
                }
            });
        }
    }

    /**
     * Requests an interstitial only when none is loading or ready, so repeated taps don't start
     * duplicate loads.
     */
    private void loadInterstitial() {
        if (AppConstants.customAdTimingInterstitial != null) {
            if (!AppConstants.customAdTimingInterstitial.isLoading() && !AppConstants.customAdTimingInterstitial.isReady()) {
                AppConstants.customAdTimingInterstitial.loadAd();
            }
        }
    }
}
