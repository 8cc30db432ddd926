/*
 * Lets the user choose a time range and a rectangle of one local video and writes that part,
 * cropped, as a new MP4 in a folder on external storage. The source path arrives as the VIDEOPATH
 * intent extra. Once the player reports it is prepared, the video's pixel size sets the size of
 * the crop overlay and its duration bounds the range bar and the timeline. The range bar, the two
 * wheels and the play and stop buttons all read or move the same selected range in milliseconds.
 * Saving runs trimAndSaveVideo, which converts the overlay rectangle to video pixels, encodes with
 * a progress dialog and opens SavedActivity; when an interstitial is ready, the save runs only
 * after that ad closes. The player field is set to null once the player is released, so every
 * handler checks it before use.
 */
package com.telvovel.video.jodne.wala.apps;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aiming.mdt.AdtAds;
import com.aiming.mdt.Callback;
import com.aiming.mdt.nativead.AdIconView;
import com.aiming.mdt.nativead.AdInfo;
import com.aiming.mdt.nativead.MediaView;
import com.aiming.mdt.nativead.NativeAd;
import com.aiming.mdt.nativead.NativeAdView;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.telvovel.video.jodne.wala.apps.Utils.AdFlag;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingInterstitial;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingListener;
import com.telvovel.video.jodne.wala.apps.Utils.MyUtils;
import com.telvovel.video.jodne.wala.apps.Utils.TimeUtility;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.edmodo.cropper.CropImageView;
import com.github.guilhe.rangeseekbar.SeekBarRangedView;
import com.github.shchurov.horizontalwheelview.HorizontalWheelView;
import com.lazygeniouz.house.ads.listener.AdListener;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.util.Random;

/**
 * Its fields are filled by view callbacks and read together at save time, so the video size from
 * onPrepared and the chosen range must exist before a save gives a real crop.
 */
public class CropVideoActivity extends AppCompatActivity {

    MediaPlayer mp = new MediaPlayer();
    String videoPath;
    ProgressDialog videoSaveDialog;

    VideoView videoView;

    HorizontalScrollView videoControl;
    IndicatorSeekBar timeLine;
    ImageView cancel, save;
    ImageView iv_play, iv_stop;
    HorizontalWheelView startWheelView, endWheelView;
    /**
     * Total length in milliseconds from the player; it is static, so it is shared by every
     * instance of this screen.
     */
    static long videoTime;
    /**
     * videoMinSeek holds the range start in whole milliseconds and is where the timeline jumps
     * when playback starts or the range changes.
     */
    long videoMinSeek, videoMaxSeek;
    TextView startTime, endTime, trimTime;
    /**
     * Last seen wheel angles in degrees, compared on each rotation to find its direction; being
     * static, they carry over to the next time this screen opens.
     */
    public static double previousStartScroll, previousEndScroll;
    ValueAnimator anim;
    SeekBarRangedView rangeSeekBar;
    CropImageView cropView;
    ImageView iv_customCrop, iv_portraitCrop, iv_landscapeCrop, iv_squareCrop, iv_threetwoCrop;
    /**
     * Crop rectangle edges in video pixels, filled by configureRealPosition.
     */
    int tempLeft, tempTop, tempRight, tempBottom;
    float videowidth, videoheight, videoviewwidth, videoviewheight;
    MediaController mediaController;
    private String path;
    String savedFilename = "";
    /**
     * Corner coordinates derived from the temp edges; of these, only leftTopX, leftTopY and the
     * crop size reach the editor.
     */
    int leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY, rightBottomX, rightBottomY, cropWidth, cropHeight;
    private String finalPath;
    RelativeLayout.LayoutParams lp;
    int screenWidth;
    /**
     * Width and height read from the file's metadata in onPrepared; they stay 0 until then.
     */
    int oVWidth;
    int oVHeight;
    int rotatiobDegree;
    MediaMetadataRetriever mediaMetadataRetriever;
    Bitmap bmp;
    int[] videoDimension = new int[2];
    Dialog customDialog;
    /**
     * Last progress value reported by the editor, written in the editor's callback and read later
     * on the UI thread.
     */
    float editorProgress;
    RoundCornerProgressBar progressBar;
    RelativeLayout middle;

    ImageView ivScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        // The trimmed file is written into this folder, so it is created up front; mkdirs also
        // creates any missing parent folders.
        File privateDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!privateDirectory.exists())
            privateDirectory.mkdirs();

        // Starts the ad SDK once per process so that an interstitial may be ready when save is
        // tapped.
        initializeAdTiming();

        Intent intent = getIntent();
        middle = findViewById(R.id.middle);
        // The preview container becomes a square as wide as the screen; onPrepared then fits the
        // crop overlay inside that square.
        LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middle.getLayoutParams();
        screenWidth = MyUtils.getScreenWidth();
        middleParams.width = screenWidth;
        middleParams.height = screenWidth;
        middle.setLayoutParams(middleParams);

        videoPath = intent.getStringExtra("VIDEOPATH");
        videoView = findViewById(R.id.videoView);

        rangeSeekBar = findViewById(R.id.rangeSeekBar);
        videoControl = findViewById(R.id.videoControl);
        timeLine = findViewById(R.id.timeLine);
        // The timeline only mirrors playback: it stays disabled until the duration is known and
        // never accepts seeks from the user.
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

        cropView = findViewById(R.id.cropperView);
        iv_customCrop = findViewById(R.id.iv_custom_crop);
        iv_portraitCrop = findViewById(R.id.iv_portrait_crop);
        iv_landscapeCrop = findViewById(R.id.iv_landscape_crop);
        iv_squareCrop = findViewById(R.id.iv_square_crop);
        iv_threetwoCrop = findViewById(R.id.iv_threetwo_crop);

        /* set crop ratio custom/fixed */
        iv_customCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free-form rectangle with any proportions.
                cropView.setFixedAspectRatio(false);
            }
        });

        iv_portraitCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                // 8:16 is a tall 1:2 frame.
                cropView.setAspectRatio(8, 16);
            }
        });

        iv_landscapeCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 8);
            }
        });

        iv_threetwoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 2);
            }
        });

        iv_squareCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                // 10:10 gives a square.
                cropView.setAspectRatio(10, 10);
            }
        });

        // Fifty marks per wheel; each rotation callback moves the range by a fixed 200 ms, however
        // far the wheel turned.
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
                // Releasing the player and setting the field to null makes every later handler
                // skip it; if it is already null, the tap does nothing and the screen stays open.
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
            public void onClick(View view) {
                // Three paths lead to the same trim: a ready custom interstitial, a loaded
                // in-house one, or no ad. With an ad, the trim starts only from the ad's close
                // callback, so encoding never runs while the ad is on screen.
                if (AppConstants.customAdTimingInterstitial != null && AppConstants.customAdTimingInterstitial.isReady()) {
                    AppConstants.customAdTimingInterstitial.setCustomAdTimingListener(new CustomAdTimingListener() {
                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdFailed(String error) {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {
                            // Records that the custom ad was the one shown (the other two paths
                            // record false), then requests the next interstitial.
                            AdFlag.setWasAdShown(true);
                            loadInterstitial();
                            if (videoView != null) {
                                if (videoView.isPlaying()) {
                                    videoView.pause();
                                }
                                // Range values are in milliseconds and the editor takes seconds: a
                                // range of 3000 to 8000 gives a start of 3.0 and a duration of
                                // 5.0.
                                float durationSeconds = (rangeSeekBar.getSelectedMaxValue() - rangeSeekBar.getSelectedMinValue()) / 1000f;
                                trimAndSaveVideo(videoPath, rangeSeekBar.getSelectedMinValue() / 1000f, durationSeconds);
                            }
                        }
                    });

                    AppConstants.customAdTimingInterstitial.showAd();
                } else if (AppConstants.inhouseInterstitial != null && AppConstants.inhouseInterstitial.isAdLoaded()) {
                    AppConstants.inhouseInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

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
                                float durationSeconds = (rangeSeekBar.getSelectedMaxValue() - rangeSeekBar.getSelectedMinValue()) / 1000f;
                                trimAndSaveVideo(videoPath, rangeSeekBar.getSelectedMinValue() / 1000f, durationSeconds);
                            }
                        }

                        @Override
                        public void onAdLoadFailed(Exception e) {

                        }

                        @Override
                        public void onApplicationLeft() {

                        }
                    });
                    AppConstants.inhouseInterstitial.show();
                } else {
                    // No ad is ready, so the trim runs at once; loadInterstitial still tries to
                    // prepare an ad for next time.
                    AdFlag.setWasAdShown(false);
                    loadInterstitial();
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        float durationSeconds = (rangeSeekBar.getSelectedMaxValue() - rangeSeekBar.getSelectedMinValue()) / 1000f;
                        trimAndSaveVideo(videoPath, rangeSeekBar.getSelectedMinValue() / 1000f, durationSeconds);
                    }
                }
            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    // Tapping play while already playing does nothing, so a second animator is
                    // never started.
                    if (!videoView.isPlaying()) {
                        videoView.start();
                        timeLine.setProgress(videoMinSeek);
                        // The animator counts from range start to range end in milliseconds and
                        // takes exactly that many milliseconds, so its value follows the playback
                        // position: a range of 2000 to 7000 runs 5 seconds from 2000 to 7000.
                        // Playback starts from wherever the player is, which the range listener
                        // and the end of the previous pass set to the range start.
                        anim = ValueAnimator.ofInt(Math.round(rangeSeekBar.getSelectedMinValue()), Math.round(rangeSeekBar.getSelectedMaxValue()));
                        anim.setDuration(Math.round(rangeSeekBar.getSelectedMaxValue()) - Math.round(rangeSeekBar.getSelectedMinValue()));
                        Log.e("Duration", "" + (Math.round(rangeSeekBar.getSelectedMaxValue()) - Math.round(rangeSeekBar.getSelectedMinValue())));
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int progress = (int) animation.getAnimatedValue();
                                timeLine.setProgress(progress);
                                // Once the animator has run its full time, the range end is
                                // reached, so the player pauses and rewinds to the range start,
                                // ready for the next play.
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
            }
        });

        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        if(anim != null){
                            if(anim.isRunning()){
                                // end() jumps the animator to its final value, so after a stop the
                                // timeline shows the range end.
                                anim.end();
                            }
                        }
                    }
                }
            }
        });

        timeLine.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // The timeline's max is the full video length, so this pauses playback at the end
                // of the video rather than at the range end.
                if (seekBar.getProgressFloat() >= seekBar.getMax()) {
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                    }
                }
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        videoView.setVideoPath(videoPath);
        videoView.showControls();

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // At the end of the file the player is restarted and given the path again so it
                // can play once more.
                videoView.restart();
                videoView.setVideoPath(videoPath);
            }
        });
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                // Width and height as stored in the file's metadata; Integer.valueOf throws
                // NumberFormatException if a key yields null.
                oVWidth = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                oVHeight = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lp = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
                // fit the crop area to the screen width while keeping the video's aspect ratio
                if (oVWidth >= oVHeight) {
                    // A 1920x1080 video on a screen 1080 pixels wide gives 1080 by 607, since 1080
                    // / (1920/1080) = 607.5 is truncated. A portrait 480x640 video takes the other
                    // branch and gets 810 by 1080. In each pair the two formulas give the same
                    // size, and the longer side always becomes screenWidth.
                    if (oVWidth >= screenWidth) {
                        lp.width = screenWidth;
                        lp.height = (int) (screenWidth / ((float) oVWidth / oVHeight));
                    } else {
                        lp.width = screenWidth;
                        lp.height = (int) (oVHeight * ((float) screenWidth / oVWidth));
                    }
                } else {
                    if (oVHeight >= screenWidth) {
                        lp.width = (int) (screenWidth / ((float) oVHeight / oVWidth));
                        lp.height = screenWidth;
                    } else {
                        lp.width = (int) (oVWidth * ((float) screenWidth / oVHeight));
                        lp.height = screenWidth;
                    }
                }
                Log.e("VIDEO", "== width ==" + lp.width);
                Log.e("VIDEO", "== height ==" + lp.height);
                cropView.setLayoutParams(lp);
                // A blank bitmap of exactly the overlay size gives the cropper an image to frame,
                // so its edges are in overlay pixels, which configureRealPosition later scales to
                // the video.
                cropView.setImageBitmap(Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888));
                // Duration in milliseconds; it becomes the upper bound of both the range bar and
                // the timeline, so both use the same millisecond scale.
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
                // On a playback error the player is restarted with the same path; returning false
                // reports the error as not handled.
                videoView.restart();
                videoView.setVideoPath(videoPath);

                return false;
            }
        });

        try {
            rangeSeekBar.setOnSeekBarRangedChangeListener(new SeekBarRangedView.OnSeekBarRangedChangeListener() {
                @Override
                public void onChanged(SeekBarRangedView seekBarRanged, float leftValue, float rightValue) {
                    // Unlike onChanging, this handler stores the start, moves the player there so
                    // the next play begins at the range start, and refreshes the labels and the
                    // timeline.
                    videoMinSeek = Math.round(leftValue);
                    if (videoView != null) {
                        videoView.seekTo(Math.round(leftValue));
                    }
                    startTime.setText("Start : " + TimeUtility.milliToSecondString(Math.round(leftValue)));
                    endTime.setText("End : " + TimeUtility.milliToSecondString(Math.round(rightValue)));
                    // The trim label shows the span of the rounded bounds: 2000 and 7000 give 5000
                    // ms, formatted by TimeUtility.
                    trimTime.setText("Trim : " + TimeUtility.milliToSecondString(Math.round(rightValue) - Math.round(leftValue)));
                    timeLine.setProgress(videoMinSeek);
                }

                @Override
                public void onChanging(SeekBarRangedView seekBarRanged, float leftValue, float rightValue) {
                    // While a handle is dragged, playback and the animator stop, so the timeline
                    // does not run over a range that is changing.
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            if (anim != null && anim.isRunning()) {
                                anim.end();
                            }

                        }
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // turning a wheel moves the selected range bound by 200 ms per step
        startWheelView.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double radians) {
                long value;
                // The current angle is compared with the previous one. A rising angle moves the
                // start 200 ms earlier and a falling one moves it 200 ms later, so 3000 becomes
                // 2800 or 3200.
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
                // Mirrors the start wheel on the range end: a rising angle pulls the end 200 ms
                // earlier and a falling one pushes it 200 ms later.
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back releases the player and finishes the screen; the event is consumed even
                // when the player is already null, in which case the screen stays open.
                if (videoView != null) {
                    videoView.release();
                    videoView = null;
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Takes the start and the duration in seconds; every caller divides the range-bar values by
     * 1000.
     */
    public String trimAndSaveVideo(String path, final float startSeconds, float durationSeconds) {
        customDialog = initProcessingDialog();
        // Must run first: it converts the overlay rectangle into video pixels in tempLeft to
        // tempBottom, which the corners below copy.
        configureRealPosition();
        leftTopX = tempLeft;
        leftTopY = tempTop;
        rightTopX = tempRight;
        rightTopY = tempTop;
        leftBottomX = tempLeft;
        leftBottomY = tempBottom;
        rightBottomX = tempRight;
        rightBottomY = tempBottom;
        // Example: edges 480, 177, 1440 and 900 give a 960 by 723 crop whose top-left corner is at
        // 480, 177.
        cropWidth = rightTopX - leftTopX;
        cropHeight = leftBottomY - leftTopY;
        // With no path, nothing is written and the previous name is returned, which is empty on
        // the first call; the dialog built above is then never shown.
        if (path == null || "".equals(path)) {
            return savedFilename;
        }
        // Two random ints from 0 to 9999 are joined as decimal text, so 42 and 7 give
        // video-427.mp4.
        savedFilename = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";

        String rootTrimPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + savedFilename;

        // The native ad goes into the dialog before it is shown, and it needs customDialog, which
        // was set at the top of this method.
        injectAdsInDialog();
        customDialog.show();
        // The editor reads the videoPath field rather than path, and every caller passes that same
        // field. It gets the crop size, the crop's top-left corner in video pixels, and the start
        // and duration in seconds.
        EpEditor.cropAndTrimVideo(videoPath, rootTrimPath, cropWidth, cropHeight, leftTopX, leftTopY, startSeconds, durationSeconds, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Rebuilds the same output path from savedFilename; both the file and its folder
                // go to the media scanner so that galleries can list the new clip.
                String savedVideoPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + savedFilename;
                MyUtils.notifyVideoMediaStoreScanner(new File(savedVideoPath));

                final String folder_main = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/";
                MyUtils.notifyVideoMediaStoreScanner(new File(folder_main));
                customDialog.dismiss();
                Intent intent = new Intent(CropVideoActivity.this, SavedActivity.class);
                // Only the name, not the full path, is passed on.
                intent.putExtra("FILENAME", savedFilename);
                startActivity(intent);

                // The player is released and this screen is finished, so pressing back in
                // SavedActivity does not return here.
                if (videoView != null) {
                    videoView.release();
                    videoView = null;
                    finish();
                }
            }

            @Override
            public void onFailure() {
                // On failure only the dialog closes; the user stays on this screen with the same
                // selection and can save again.
                customDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {
                // The value is kept in a field and applied to the bar through runOnUiThread, so
                // the view is only touched on the UI thread; the runnable reads the newest value
                // when it runs.
                editorProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scaled by 100, so a reported 0.25 shows as 25 on a bar whose secondary
                        // track was set to 100.
                        progressBar.setProgress(editorProgress * 100);
                    }
                });
            }
        });
        return savedFilename;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses when the screen stops; the player is released when it is destroyed.
        if (videoView != null)
            videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel, back and a successful save release the player and set the field to null, so here
        // it is released only if it is still set.
        if (videoView != null)
            videoView.release();
        mp.release();
    }

    public void configureRealPosition() {
        // Scales the cropper's edges from overlay pixels to video pixels, separately for each
        // axis. With a 1920-wide video in a 1080-wide overlay, a left edge of 270 becomes 270 *
        // 1920 / 1080 = 480; results are truncated to int.
        videowidth = oVWidth;
        videoheight = oVHeight;
        videoviewwidth = cropView.getWidth();
        videoviewheight = cropView.getHeight();
        // The edges come from static fields of CropImageView, so they hold the last rectangle that
        // class recorded; getWidth and getHeight only give the overlay size once it has been laid
        // out.
        tempLeft = (int) (CropImageView.left * videowidth / videoviewwidth);
        tempRight = (int) (CropImageView.right * videowidth / videoviewwidth);
        tempTop = (int) (CropImageView.top * videoheight / videoviewheight);
        tempBottom = (int) (CropImageView.bottom * videoheight / videoviewheight);
    }

    private Dialog initProcessingDialog() {
        final Dialog progress = new Dialog(CropVideoActivity.this, R.style.MyDialogTheme);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setContentView(R.layout.dialog_progress_wait);
        // Not cancelable, so the user cannot close it while encoding runs; only success or failure
        // dismisses it.
        progress.setCancelable(false);
        // Kept in a field so that onProgress can update it.
        progressBar = progress.findViewById(R.id.processProgressBar);
        progressBar.setSecondaryProgress(100);
        progressBar.setProgress(0);
        return progress;
    }

    private void injectAdsInDialog() {
        // Runs only when a native ad and its info are both cached; otherwise the dialog shows
        // without an ad.
        if (AppConstants.adTimingNativeProgress != null && AppConstants.progressAdInfo != null) {
            NativeAd progressLargeAd = AppConstants.adTimingNativeProgress;
            AdInfo progressAdInfo = AppConstants.progressAdInfo;

            RelativeLayout native_ad_container = customDialog.findViewById(R.id.native_ad_container);

            // Add the Ad view into the ad container;
            NativeAdView nativeAdView = new NativeAdView(CropVideoActivity.this);
            View adView = View.inflate(CropVideoActivity.this, R.layout.custom_native_layout_likefb, null);

            TextView adTitle = adView.findViewById(R.id.ad_title);
            adTitle.setText(progressAdInfo.getTitle());

            Button adCTA = adView.findViewById(R.id.ad_btn);
            adCTA.setText(progressAdInfo.getCallToActionText());

            MediaView adMedia = adView.findViewById(R.id.ad_media);
            AdIconView adIconMedia = adView.findViewById(R.id.ad_icon_media);

            // Clears anything left in the container before the new ad view goes in.
            native_ad_container.removeAllViews();
            nativeAdView.addView(adView);

            nativeAdView.setTitleView(adTitle);
            nativeAdView.setMediaView(adMedia);
            nativeAdView.setAdIconView(adIconMedia);
            nativeAdView.setCallToActionView(adCTA);

            // Inject the ad data into the main ad view.
            progressLargeAd.registerNativeAdView(nativeAdView);

            // Match the ad view's width to its parent container.
            adView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // adView has layout params here only because it was already added to nativeAdView;
            // inflating with a null parent leaves it without any.
            adView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            // Add the ad view to the screen.
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayoutParams.addRule(RelativeLayout.END_OF);
            native_ad_container.addView(nativeAdView, adLayoutParams);
        }
    }

    public void initializeAdTiming() {
        // The SDK is set up once per process; if setup fails, nothing is created, and save falls
        // back to the in-house ad or to no ad.
        if (!AdtAds.isInit()) {
            AdtAds.init(CropVideoActivity.this, getString(R.string.adtkey), new Callback() {
                @Override
                public void onSuccess() {
                    // The interstitial is stored in AppConstants so any screen can show it; it
                    // exists only after setup succeeds.
                    AppConstants.customAdTimingInterstitial = new CustomAdTimingInterstitial(CropVideoActivity.this, getString(R.string.adtinterstitial));
                    AppConstants.customAdTimingInterstitial.loadAd();
                }

                @Override
                public void onError(String s) {

                }
            });
        }
    }

    private void loadInterstitial() {
        if (AppConstants.customAdTimingInterstitial != null) {
            // Requests a new ad only when none is loading or ready, so repeated saves do not stack
            // requests; nothing happens before setup has created the interstitial.
            if (!AppConstants.customAdTimingInterstitial.isLoading() && !AppConstants.customAdTimingInterstitial.isReady()) {
                AppConstants.customAdTimingInterstitial.loadAd();
            }
        }
    }
}
