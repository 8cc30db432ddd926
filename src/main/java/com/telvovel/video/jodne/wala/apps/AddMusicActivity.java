/*
 * Lets the user pick an audio track, trim it, and mix it into a video at chosen video and audio
 * volumes. onCreate loads the video and wires the controls. The pick button opens a system
 * chooser, and onActivityResult loads the chosen file into the trimmer and records audioPath. The
 * save button checks the input and runs two EpEditor steps in order: trimAudio clips the selected
 * range to a temporary mp3, and its success callback calls saveVideo, which muxes that clip into
 * the video and opens SavedActivity. Both steps show a progress dialog and report progress through
 * the shared editorProgress and progressBar fields.
 */
package com.telvovel.video.jodne.wala.apps;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.codeinpink.audiotrimmer.AudioLoadListener;
import com.codeinpink.audiotrimmer.AudioTrimmer;
import com.telvovel.video.jodne.wala.apps.Utils.MyUtils;
import com.telvovel.video.jodne.wala.apps.Utils.UriUtils;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.util.Random;

/**
 * Implements View.OnClickListener for the save button only; the other buttons get their own
 * anonymous listeners in onCreate.
 */
public class AddMusicActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView iv_playVideo, iv_stopVideo, iv_addAudio, iv_playAudio, iv_pauseAudio, iv_saveVideo;
    IndicatorSeekBar videoVolume;
    IndicatorSeekBar audioVolume;

    ToggleButton cb_loopAudio;
    VideoView videoView;
    Dialog customDialog;
    /**
     * Request code sent by pickAudio and matched in onActivityResult to recognise the audio
     * chooser's result.
     */
    private static final int INTENT_PICK_AUDIO = 1;
    TextView tv_videoVolume, tv_audioVolume;
    String videoPath;
    /**
     * An empty string means no audio has been chosen yet; onClick refuses to save while it is
     * still empty.
     */
    String audioPath="";
    LinearLayout audioLoopLayout;

    AudioTrimmer audioTrimmerView;
    SeekBar audioTimeLine;
    TextView playbackTime, totalTime;
    HorizontalScrollView videoControl;
    Dialog saveDialog;

    long audioDuration=0;
    ImageView iv_preview, iv_cancel;

    private static boolean isAudioPlayerActive = false;
    /**
     * Video duration in milliseconds, set once the player is prepared. It is static, so it holds
     * the last prepared video's value across instances, and it is 0 before any video has been
     * prepared.
     */
    static long videoTime;
    int multiplyFactor = 0;
    /**
     * Points at the bar in the most recently built processing dialog, because every
     * initProcessingDialog call reassigns it; progress callbacks always update that latest dialog.
     */
    RoundCornerProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_music);

        // Creates the app's storage directory up front so later output paths under it can be
        // written.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Intent intent = getIntent();
        Log.e("VIDEOPATH", "" + intent.getStringExtra("VIDEOPATH"));
        videoPath = intent.getStringExtra("VIDEOPATH");

        saveDialog = initProcessingDialog();

        iv_playVideo = findViewById(R.id.iv_play);
        iv_stopVideo = findViewById(R.id.iv_stop);
        iv_addAudio = findViewById(R.id.iv_add_music);
        videoVolume = findViewById(R.id.videoVolume);
        audioVolume = findViewById(R.id.audioVolume);
        cb_loopAudio = findViewById(R.id.isLoopAudio);
        videoView = findViewById(R.id.videoView);

        iv_addAudio = findViewById(R.id.iv_add_music);
        iv_saveVideo = findViewById(R.id.saveButton);
        audioLoopLayout = findViewById(R.id.loopAudioLayout);
        iv_preview = findViewById(R.id.previewButton);
        iv_cancel = findViewById(R.id.cancelButton);

        tv_videoVolume = findViewById(R.id.tv_videoVolume);
        tv_audioVolume = findViewById(R.id.tv_audioVolume);

        audioTrimmerView = findViewById(R.id.audioTrimmerView);

        iv_preview.setVisibility(View.GONE);
        audioLoopLayout.setVisibility(View.VISIBLE);

        videoView.setVideoPath(videoPath);
        videoView.showControls();

        audioTrimmerView.init(AddMusicActivity.this);
        audioTrimmerView.setVisibility(View.GONE);
        audioTrimmerView.setOnAudioLoadListener(new AudioLoadListener() {
            @Override
            public void onAudioLoaded(double duration) {
                Log.e("DURATION", "" + duration);
                // videoTime / 1000 is integer division of milliseconds into whole seconds,
                // compared with the audio length in seconds. For example, a 12500 ms video gives
                // 12, so 10.3 s of audio shows the loop option.
                if (duration < videoTime / 1000)
                    audioLoopLayout.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Restarting and reloading the same path makes the preview loop instead of
                // stopping at the end.
                videoView.restart();
                videoView.setVideoPath(videoPath);
            }
        });

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoTime = videoView.getDuration();
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                // On a playback error the player is reset to the same video rather than left
                // failed.
                videoView.restart();
                videoView.setVideoPath(videoPath);
                return false;
            }
        });

        iv_addAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAudio();
            }
        });

        iv_saveVideo.setOnClickListener(this);

        iv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview();
            }
        });

        // Keep video and audio volumes adding up to 100
        videoVolume.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int i, String s, boolean b) {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // The bar runs from 0 to 100 while the player takes 0.0 to 1.0, so a value of 40
                // becomes volume 0.4.
                videoView.setVolume(progressFloat / 100);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Mirrors the value only when the user releases the thumb, so the other bar moves
                // once per drag; for example, video 30 gives audio 70.
                audioVolume.setProgress(Math.round(100 - seekBar.getProgress()));
            }
        });

        audioVolume.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int i, String s, boolean b) {

            }

            // Moving the audio bar changes no live volume; its value is read only in preview and
            // saveVideo.
            @Override
            public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int i, float v, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                videoVolume.setProgress(Math.round(100 - seekBar.getProgress()));
            }
        });

        // The toggle needs no click action, because saveVideo reads its checked state when mixing.
        cb_loopAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPath.equals("");

                // Frees the player before the activity finishes.
                videoView.release();
                finish();
            }
        });
    }

    private void pickAudio() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");

        startActivityForResult(intent, INTENT_PICK_AUDIO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with our request code is handled. Any exception, such as a null
        // data intent or an unresolvable Uri, is printed and leaves audioPath unchanged.
        if(resultCode == RESULT_OK)
            if(requestCode == INTENT_PICK_AUDIO) {
                try{
                    Uri uri = data.getData();
                    // The Uri is converted to a file path because both the trimmer and EpEditor
                    // take paths; the same conversion runs again to store audioPath.
                    audioTrimmerView.loadFromFile(UriUtils.getPath(AddMusicActivity.this,uri));
                    audioTrimmerView.setVisibility(View.VISIBLE);
                    audioPath = UriUtils.getPath(AddMusicActivity.this,uri);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.saveButton){
            // The volume check runs before the missing-audio check, so both sliders at 0 warn
            // about volume even when no audio is chosen.
            if(audioVolume.getProgress()==0 && videoVolume.getProgress()==0){
                new SweetAlertDialog(AddMusicActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Audio & Video volume is 0")
                    .show();
            }
            else if(audioPath.equals("")){
                new SweetAlertDialog(AddMusicActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No audio added")
                        .show();
            }
            else {
                // Starts the chain that first trims the audio and then saves the video.
                trimAudio();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toggles on the video's playing state. Before starting, it applies the current slider values
     * scaled to 0–1 to both players, so a preview uses the same volumes as the save.
     */
    private void preview(){
        if(!videoView.isPlaying()){
            videoView.setVolume(videoVolume.getProgressFloat() / 100);
            audioTrimmerView.setVolume(audioVolume.getProgressFloat()/100);
            audioTrimmerView.play();
            videoView.start();
        }
        else{
            audioTrimmerView.pause();
            videoView.pause();
        }
    }

    /**
     * Builds a non-cancelable wait dialog, so the user cannot dismiss it mid-edit. If the native
     * ad flag is set, it places the stored ad into the dialog's container, and it rebinds
     * progressBar to this dialog's bar starting at 0.
     */
    private Dialog initProcessingDialog(){
        Dialog dialog = new Dialog(AddMusicActivity.this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress_wait);
        dialog.setCancelable(false);
        if (AppConstants.isAdmobNativeProgressLoaded) {
            FrameLayout container = dialog.findViewById(R.id.admob_native_ad_container);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
            MyUtils.populateUnifiedNativeAdView(AppConstants.unifiedNativeProgressAdStatic, adView);
            container.removeAllViews();
            container.addView(adView);
        }

        progressBar = dialog.findViewById(R.id.processProgressBar);
        progressBar.setSecondaryProgress(100);
        progressBar.setProgress(0);

        return dialog;
    }

    /**
     * Written by the editor's progress callback and read inside the runnable posted to the UI
     * thread; both editor steps share it.
     */
    float editorProgress;

    /**
     * Clips the trimmer's selected range out of the chosen audio into a temp file, then hands that
     * file to saveVideo.
     */
    private void trimAudio(){
        customDialog = initProcessingDialog();

        // Two random values from 0 to 9999 are concatenated, so 42 and 7 give "audio-427.mp3".
        String audioFileName = "audio-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp3";

        // Returning here leaves the new dialog unshown, so no progress dialog appears.
        if (this.audioPath == null || "".equals(this.audioPath)) {
            return;
        }

        EpVideo epVideo = new EpVideo(audioPath);
        File taskRoot = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/temp/");
        if (!taskRoot.exists()) {
            taskRoot.mkdirs();
        }
        final String tempPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/temp/" + audioFileName;

        customDialog.show();

        // clip takes a start and a length, both taken from the trimmer positions divided by 1000.
        // A start of 5000 and an end of 20000 give clip(5, 15).
        epVideo.clip(audioTrimmerView.getStartPos()/1000, (audioTrimmerView.getEndPos()-audioTrimmerView.getStartPos())/1000);
        // The editor reports through callbacks. On success, saveVideo is posted to the UI thread
        // with the temp path; on failure, only the dialog is dismissed and nothing is saved.
        EpEditor.exec(epVideo, new EpEditor.OutputOption(tempPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                customDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveVideo(tempPath);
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
                        // Editor progress arrives as a fraction, so 0.35 shows as 35 on the 0–100
                        // bar.
                        progressBar.setProgress(editorProgress*100);
                    }
                });
            }
        });
    }

    /**
     * Mixes the trimmed audio into the original video and writes a randomly named mp4 to the
     * storage directory. On success, it registers the file with the media store and opens
     * SavedActivity.
     */
    private void saveVideo(final String audioFilePath) {
        customDialog = initProcessingDialog();

        final String filename = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";

        // Returns before showing the dialog when there is no source video path.
        if (this.videoPath == null || "".equals(this.videoPath)) {
            return;
        }

        File taskRoot = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!taskRoot.exists()) {
            taskRoot.mkdirs();
        }
        final String taskOutputFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/" + filename;

        customDialog.show();

        // Volumes are passed as 0–1 fractions of the slider values, and the loop flag comes from
        // the toggle's checked state.
        EpEditor.music(this.videoPath, audioFilePath
                , taskOutputFilePath,
                videoVolume.getProgressFloat()/100,
                audioVolume.getProgressFloat()/100,
                cb_loopAudio.isChecked(), new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // Rebuilds the same path as taskOutputFilePath so the media scanner can
                        // index the new video and gallery apps can list it.
                        File videoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/"+filename);
                        MyUtils.notifyVideoMediaStoreScanner(videoFile);
                        customDialog.dismiss();

                        // Only the file name is passed, not the full path. finish() then removes
                        // this screen from the back stack.
                        Intent sharingIntent = new Intent(AddMusicActivity.this, SavedActivity.class);
                        sharingIntent.putExtra("FILENAME", filename);
                        startActivity(sharingIntent);
                        finish();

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
                                progressBar.setProgress(editorProgress*100);
                            }
                        });

                    }
                });
    }

}
