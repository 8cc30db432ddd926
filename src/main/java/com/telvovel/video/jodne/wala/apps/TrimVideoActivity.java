/*
 * Lets the user choose a time range of a video given in the intent and writes that range to a new
 * mp4 in the app's storage folder. Once the player is prepared, the video's length in milliseconds
 * becomes the limit of the range bar and the timeline, and the range bar and two wheels move the
 * start and end bounds. Play runs the video and animates the timeline across the chosen range, and
 * save may show an interstitial before the trim runs. The trim clips with EpEditor, reports
 * progress in a dialog, then opens SavedActivity with the new file name and closes this screen.
 */
package com.telvovel.video.jodne.wala.apps;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aiming.mdt.AdtAds;
import com.aiming.mdt.nativead.AdIconView;
import com.aiming.mdt.nativead.AdInfo;
import com.aiming.mdt.nativead.MediaView;
import com.aiming.mdt.nativead.NativeAd;
import com.aiming.mdt.nativead.NativeAdView;
import com.telvovel.video.jodne.wala.apps.Utils.AdFlag;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingInterstitial;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingListener;
import com.telvovel.video.jodne.wala.apps.Utils.MyUtils;
import com.telvovel.video.jodne.wala.apps.Utils.TimeUtility;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.guilhe.rangeseekbar.SeekBarRangedView;
import com.github.shchurov.horizontalwheelview.HorizontalWheelView;
import com.lazygeniouz.house.ads.listener.AdListener;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.util.Random;

public class TrimVideoActivity extends AppCompatActivity {

    HorizontalWheelView startWheelView;
    HorizontalWheelView endWheelView;
    /**
     * Static, so each wheel's last angle carries over to later instances of this screen; the wheel
     * listeners compare the new angle with it to tell which way the wheel turned.
     */
    public static double previousStartScroll = 0;
    public static double previousEndScroll = 0;
    /**
     * Video length in milliseconds, filled in by onPrepared and used as the maximum of both the
     * range bar and the timeline.
     */
    static long videoTime = 0;
    ImageView cancel, save, iv_play, iv_stop;
    VideoView videoView;
    MediaPlayer mp = new MediaPlayer();
    TextView startTime, endTime, trimTime;
    MediaController mediaController;
    String videoPath;
    private String path;
    SeekBarRangedView rangeSeekBar;
    IndicatorSeekBar timeLine;
    HorizontalScrollView videoControl;
    private ProgressDialog mProgressDialog;
    private String finalPath;
    String savedFilename = "";
    int videoDimension[] = new int[2];
    Bitmap bmp;
    /**
     * videoMinSeek holds the chosen start in milliseconds, rounded, as last set by the range bar's
     * onChanged; pressing play resets the timeline to it.
     */
    long videoMinSeek, videoMaxSeek;
    /**
     * Horizontal bar from 0 to 100 that can't be dismissed by touch or back, so it stays up until
     * the editor reports success or failure.
     */
    ProgressDialog videoSaveDialog;
    /**
     * Moves the timeline during playback; stop and range dragging end it early.
     */
    ValueAnimator anim;
    VideoControls videoControls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);
        initializeAdTiming();

        // Makes the output folder ahead of time because trimAndSaveVideo writes its file straight
        // into it; the result of mkdirs is not checked.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (dir.exists() == false) {
            dir.mkdirs();
        }
        // May be null when the extra is missing; trimAndSaveVideo then does nothing but return the
        // current file name.
        videoPath = getIntent().getStringExtra("VIDEOPATH");
        videoView = findViewById(R.id.videoView);
        rangeSeekBar = findViewById(R.id.rangeSeekBar);
        videoControl = findViewById(R.id.videoControl);
        timeLine = findViewById(R.id.timeLine);

        // The timeline stays disabled and the controls stay hidden until onPrepared, because their
        // limits depend on the video length.
        timeLine.setEnabled(false);
        timeLine.forbidUserToSeek(true);
        videoControl.setVisibility(View.INVISIBLE);

        cancel = findViewById(R.id.cancelButton);
        save = findViewById(R.id.saveButton);
        iv_play = findViewById(R.id.iv_play);
        iv_stop = findViewById(R.id.iv_stop);
        startWheelView = findViewById(R.id.startWheelView);
        endWheelView = findViewById(R.id.endWheelView);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        trimTime = findViewById(R.id.trimTime);

        startWheelView.setMarksCount(50);
        endWheelView.setMarksCount(50);

        videoSaveDialog = new ProgressDialog(this);
        videoSaveDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        videoSaveDialog.setMax(100);
        videoSaveDialog.setCancelable(false);
        videoSaveDialog.setCanceledOnTouchOutside(false);
        videoSaveDialog.setTitle("Trimming video...please wait");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing and clearing videoView makes the other callbacks, which all check for
                // null, do nothing afterwards; the screen only closes when a player was still
                // present.
                if (videoView != null) {
                    videoView.reset();
                    videoView.release();
                    videoView = null;
                    finish();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three paths: a ready AdTiming interstitial, else a loaded in-house interstitial,
                // else trim at once. In the ad paths the trim starts only from the ad's close
                // callback, and each path asks for the next interstitial through loadInterstitial.
                if (AppConstants.customAdTimingInterstitial != null && AppConstants.customAdTimingInterstitial.isReady()) {
                    AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {
                            // Only the AdTiming path records that an ad was shown; the other two
                            // paths record false.
                            AdFlag.setWasAdShown(true);
                            loadInterstitial();
                            if (videoView != null) {
                                if (videoView.isPlaying()) {
                                    videoView.pause();
                                }
                                // The range values are in milliseconds and come back as floats, so
                                // dividing by 1000 gives seconds with fractions. Example: 2500 to
                                // 10000 gives start 2.5 and duration 7.5.
                                float duration = (rangeSeekBar.getSelectedMaxValue() - rangeSeekBar.getSelectedMinValue()) / 1000;
                                trimAndSaveVideo(videoPath, rangeSeekBar.getSelectedMinValue() / 1000, duration);
                            }
                        }

                        @Override
                        public void onAdFailed(String error) {

                        }
                    });
                    // Nothing happens in onAdFailed, so from here the trim depends on onAdClosed
                    // being called.
                    AppConstants.customAdTimingInterstitial.showAd();
                }
                else if(AppConstants.inhouseInterstitial != null && AppConstants.inhouseInterstitial.isAdLoaded()) {
                    AppConstants.inhouseInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdLoadFailed(Exception failedMessage) {

                        }

                        @Override
                        public void onAdShown() {

                        }

                        @Override
                        public void onAdClosed() {

                            AdFlag.setWasAdShown(false);
                            loadInterstitial();
                            if (videoView != null) {
                                if (videoView.isPlaying()) {
                                    videoView.pause();
                                }
                                float duration = (rangeSeekBar.getSelectedMaxValue() - rangeSeekBar.getSelectedMinValue()) / 1000;
                                trimAndSaveVideo(videoPath, rangeSeekBar.getSelectedMinValue() / 1000, duration);
                            }

                        }

                        @Override
                        public void onApplicationLeft() {

                        }
                    });
                    AppConstants.inhouseInterstitial.show();
                }
                else {
                    // No ad is ready, so the trim starts straight away with the same seconds
                    // conversion as the ad paths.
                    AdFlag.setWasAdShown(false);
                    loadInterstitial();
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        float duration = (rangeSeekBar.getSelectedMaxValue() - rangeSeekBar.getSelectedMinValue()) / 1000;
                        trimAndSaveVideo(videoPath, rangeSeekBar.getSelectedMinValue() / 1000, duration);
                    }
                }
            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts when paused. Playback resumes from wherever the player stands, which
                // onChanged set to the range start. The animator counts from the start to the end
                // value over the same number of milliseconds, so the timeline moves at real time.
                // Example: range 3000 to 8000 runs for 5000 ms.
                if (videoView != null && !videoView.isPlaying()) {
                    videoView.start();
                    timeLine.setProgress(videoMinSeek);
                    anim = ValueAnimator.ofInt(Math.round(rangeSeekBar.getSelectedMinValue()), Math.round(rangeSeekBar.getSelectedMaxValue()));
                    anim.setDuration(Math.round(rangeSeekBar.getSelectedMaxValue()) - Math.round(rangeSeekBar.getSelectedMinValue()));
                    Log.e("Duration", String.valueOf(Math.round(rangeSeekBar.getSelectedMaxValue()) - Math.round(rangeSeekBar.getSelectedMinValue())));
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animProgress = (int) animation.getAnimatedValue();
                            timeLine.setProgress(animProgress);
                            // When the animation has used up its duration, the video pauses and
                            // rewinds to the range start, so the next play begins at the start of
                            // the range again.
                            if (anim.getCurrentPlayTime() >= anim.getDuration()) {
                                if (videoView != null) {
                                    videoView.pause();
                                    videoView.seekTo(Math.round(rangeSeekBar.getSelectedMinValue()));

                                }
                            }
                        }
                    });
                    anim.start();
                }
            }
        });

        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                    // end() moves the animator to its final value, so the timeline jumps to the
                    // range end.
                    if (anim != null && anim.isRunning()) {
                        anim.end();
                    }
                }
            }
        });

        timeLine.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Stops playback once the timeline reaches its maximum, which onPrepared set to
                // the video length.
                if (seekBar.getProgressFloat() >= seekBar.getMax()) {
                    if (videoView != null && videoView.isPlaying()) {
                        videoView.pause();

                    }
                }
            }
        });

        // Loading begins here. All setup that needs the video length waits for onPrepared.
        videoView.setVideoPath(videoPath);
        videoView.showControls();

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // After playback ends, the player is rewound and the same file is loaded again so
                // it can be played once more.
                videoView.restart();
                videoView.setVideoPath(videoPath);
            }
        });


        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // getDuration is in milliseconds. It sets the top of the range bar and of the
                // timeline, and the bottom of the timeline is 0.
                videoTime = videoView.getDuration();
                rangeSeekBar.setMaxValue(videoTime);
                videoControl.setVisibility(View.VISIBLE);
                timeLine.setEnabled(true);
                timeLine.setMax(videoTime);
                timeLine.setMin(0);
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                // On a playback error the player is reset the same way as on completion, by
                // restarting and loading the file again.
                videoView.restart();
                videoView.setVideoPath(videoPath);
                return false;
            }
        });


        rangeSeekBar.setOnSeekBarRangedChangeListener(new SeekBarRangedView.OnSeekBarRangedChangeListener() {
            @Override
            public void onChanging(SeekBarRangedView seekBarRanged, float minValue, float maxValue) {
                // Dragging a range thumb pauses playback and ends the timeline animation, so the
                // animation can't keep running over a range that no longer applies.
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                    if (anim != null && anim.isRunning()) {
                        anim.end();
                    }
                }
            }

            @Override
            public void onChanged(SeekBarRangedView seekBarRanged, float minValue, float maxValue) {
                // Runs when a drag finishes. The player seeks to the new start, and the labels
                // show the start, the end and their difference through TimeUtility. Example: 2500
                // and 10000 give a trim length of 7500 ms before formatting.
                videoMinSeek = Math.round(minValue);
                if (videoView != null) {
                    videoView.seekTo(Math.round(minValue));
                }
                startTime.setText("Start : " + TimeUtility.milliToSecondString(Math.round(minValue)));
                endTime.setText("End : " + TimeUtility.milliToSecondString(Math.round(maxValue)));
                trimTime.setText("Trim : " + TimeUtility.milliToSecondString(Math.round(maxValue) - Math.round(minValue)));
                timeLine.setProgress(videoMinSeek);
            }
        });

        // Each wheel rotation step moves the matching bound of the range by 200 ms
        startWheelView.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double radians) {
                long value;
                // A larger angle than last time moves the start 200 ms earlier, and any other
                // change, including an equal angle, moves it 200 ms later. Example: previous 10°,
                // now 17°, start 5000 becomes 4800.
                if (Double.compare(startWheelView.getDegreesAngle(), previousStartScroll) > 0) {
                    value = Math.round(rangeSeekBar.getSelectedMinValue()) - 200;
                } else {
                    value = Math.round(rangeSeekBar.getSelectedMinValue()) + 200;
                }
                rangeSeekBar.setSelectedMinValue(value);
                previousStartScroll = startWheelView.getDegreesAngle();
            }
        });

        endWheelView.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double radians) {
                long value;
                // Same rule for the end bound: a larger angle moves the end 200 ms earlier,
                // otherwise 200 ms later.
                if (Double.compare(endWheelView.getDegreesAngle(), previousEndScroll) > 0) {
                    value = Math.round(rangeSeekBar.getSelectedMaxValue()) - 200;
                } else {
                    value = Math.round(rangeSeekBar.getSelectedMaxValue()) + 200;
                }
                rangeSeekBar.setSelectedMaxValue(value);
                previousEndScroll = endWheelView.getDegreesAngle();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The player is released and the screen closes only while
        // videoView is still set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoView != null) {
                videoView.release();
                videoView = null;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * startTime and totalTime are in seconds. The returned name is set before encoding finishes,
     * so it names a file that may not exist yet; with an empty or null path the previous name is
     * returned unchanged.
     */
    public String trimAndSaveVideo(String originalFilePath, float startTime, float totalTime) {
        if (originalFilePath != null && !"".equals(originalFilePath)) {
            EpVideo epVideo = new EpVideo(originalFilePath);

            // Two random numbers from 0 to 9999 are joined as text. Example: 42 and 7310 give
            // video-427310.mp4.
            savedFilename = "video-" + (new Random()).nextInt(10000) + (new Random()).nextInt(10000) + ".mp4";
            // Ads are placed in the dialog before it is shown and the bar is reset to 0, so a
            // second save doesn't start from the last value.
            injectAdsInDialog();
            videoSaveDialog.setProgress(0);
            videoSaveDialog.show();

            String path = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + savedFilename;
            // The clip is set from the start second and the length in seconds, not from an end
            // time.
            epVideo.clip(startTime, totalTime);

            // The output path and savedFilename are built before the callbacks, which rebuild the
            // same path from the field.
            EpEditor.exec(epVideo, new EpEditor.OutputOption(path), new OnEditorListener () {
                @Override
                public void onSuccess() {
                    String path = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + savedFilename;
                    // Both the new file and its folder are passed to the media scanner so other
                    // apps can see the new video.
                    MyUtils.notifyVideoMediaStoreScanner(new File(path));
                    String pathDir = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/";
                    MyUtils.notifyVideoMediaStoreScanner(new File(pathDir));
                    videoSaveDialog.dismiss();
                    // SavedActivity gets only the file name. After it starts, this screen releases
                    // its player and closes.
                    Intent intent = new Intent(TrimVideoActivity.this, SavedActivity.class);
                    intent.putExtra("FILENAME", savedFilename);
                    startActivity(intent);
                    if (videoView != null) {
                        videoView.release();
                        videoView = null;
                        finish();
                    }
                }

                @Override
                public void onFailure() {
                    // On failure the dialog is closed and nothing else happens; the user stays on
                    // this screen with the range unchanged.
                    videoSaveDialog.dismiss();
                }

                @Override
                public void onProgress(float progress) {
                    // progress is treated as a fraction and scaled to the dialog's 0 to 100 range.
                    // Example: 0.37 shows 37.
                    videoSaveDialog.setProgress((int) (progress * 100));
                }
            });
        }
        return savedFilename;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses whenever the activity stops being visible; the player is released
        // when the activity is destroyed.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released here when the activity is destroyed, even if cancel or back
        // already cleared it.
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        mp.release();
    }

    /**
     * Runs only when both a native ad and its info are cached in AppConstants. It builds an ad
     * view from a custom layout, registers it with the native ad, and adds it to the dialog's ad
     * container.
     */
    private void injectAdsInDialog() {

        if (AppConstants.adTimingNativeProgress != null && AppConstants.progressAdInfo != null) {
            NativeAd nativeAd = AppConstants.adTimingNativeProgress;
            AdInfo adInfo = AppConstants.progressAdInfo;
            RelativeLayout nativeAdContainer = videoSaveDialog.findViewById(R.id.native_ad_container);
            // The progress dialog's own layout holds no ad container, so no ad is placed in it.
            if (nativeAdContainer == null) return;
            NativeAdView adView = new NativeAdView(this);
            View view = View.inflate(this, R.layout.custom_native_layout_likefb, null);

            TextView titleView = view.findViewById(R.id.ad_title);
            titleView.setText(adInfo.getTitle());
            Button btnView = view.findViewById(R.id.ad_btn);
            btnView.setText(adInfo.getCallToActionText());
            MediaView mvView = view.findViewById(R.id.ad_media);
            AdIconView aivView = view.findViewById(R.id.ad_icon_media);

            // The container is cleared first, so repeated saves don't stack several ad views.
            nativeAdContainer.removeAllViews();
            adView.addView(view);
            adView.setTitleView(titleView);
            adView.setMediaView(mvView);
            adView.setAdIconView(aivView);
            adView.setCallToActionView(btnView);
            nativeAd.registerNativeAdView(adView);

            // The inflated view had no parent, so it only gets layout params from adView.addView.
            // Setting width and height before that call would fail on null params.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.END_OF);
            nativeAdContainer.addView(adView, param);

        }

    }

    /**
     * Sets up the ad SDK only once per process. On success it creates the shared interstitial in
     * AppConstants and starts loading it. Errors are ignored, so that field stays null and save
     * falls back to the in-house ad or to trimming directly.
     */
    public void initializeAdTiming() {
        if (!AdtAds.isInit()) {
            AdtAds.init(this, getString(R.string.adtkey), new com.aiming.mdt.Callback() {
                @Override
                public void onSuccess() {
                    AppConstants.customAdTimingInterstitial =
                            new CustomAdTimingInterstitial(TrimVideoActivity.this, getString(R.string.adtinterstitial));
                    AppConstants.customAdTimingInterstitial.loadAd();
                }

                @Override
                public void onError(String s) {

                }
            });
        }
    }

    private void loadInterstitial() {
        // Loads only when no ad is loading or ready, so a ready ad isn't replaced and no second
        // request runs alongside the first.
        if (AppConstants.customAdTimingInterstitial!=null && !AppConstants.customAdTimingInterstitial.isLoading() && !AppConstants.customAdTimingInterstitial.isReady()) {
            AppConstants.customAdTimingInterstitial.loadAd();
        }
    }

}
