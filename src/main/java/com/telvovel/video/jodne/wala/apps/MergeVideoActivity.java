/*
 * Collects videos one at a time from PickVideoActivity, then merges them in a single ffmpeg run
 * through EpEditor.execCmd. Picked paths live in videos, which the list adapter shows and which is
 * copied to AppConstants.videoPathList after each pick. mergeVideos checks the count, builds the
 * inputs, the filter graph and an expected duration for progress, shows a progress dialog that
 * can't be cancelled and starts the run. The editor's callbacks update the bar, then either open
 * SavedActivity with the file name or show a toast.
 */
package com.telvovel.video.jodne.wala.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.telvovel.video.jodne.wala.apps.Utils.MyUtils;
import com.telvovel.video.jodne.wala.apps.adapter.VideoMergeListAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/**
 * Joins picked videos by MODE: "concat" one after another (2 or more), "side" two side by side,
 * "grid" four in a two-by-two grid. Each video is scaled to 320x240 at 25 fps; sound is dropped.
 */
public class MergeVideoActivity extends AppCompatActivity {
    static final int REQUEST_VIDEO = 100;
    String mode;
    ArrayList<String> videos = new ArrayList<>();
    VideoMergeListAdapter adapter;
    Dialog progressDialog;
    RoundCornerProgressBar progressBar;
    float progressValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_video);
        mode = getIntent().getStringExtra("MODE");
        if (mode == null) mode = "concat";
        // The shared list is reset each time this screen opens, so paths from an earlier merge do
        // not carry over.
        AppConstants.videoPathList = new ArrayList<>();
        ((TextView) findViewById(R.id.tv_mode)).setText("side".equals(mode) ? "Two videos side by side"
                : "grid".equals(mode) ? "Four videos in a grid" : "Videos one after another");
        adapter = new VideoMergeListAdapter(this, R.layout.item_merge_video, videos, "");
        ((ListView) findViewById(R.id.lv_videos)).setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MergeVideoActivity.this, PickVideoActivity.class), REQUEST_VIDEO);
            }
        });
        findViewById(R.id.btn_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergeVideos();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each accepted pick is appended, duplicates included, so picking one video twice puts it
        // in the merge twice.
        if (requestCode == REQUEST_VIDEO && resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("VIDEOPATH") != null) {
            videos.add(data.getStringExtra("VIDEOPATH"));
            AppConstants.videoPathList = new ArrayList<>(videos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one ffmpeg filter graph (no spaces, as execCmd splits on them) and writes the result
     * to the storage folder. Side and grid take the first two or four videos.
     */
    private void mergeVideos() {
        // Any mode other than side or grid, including an unknown one, merges one after another.
        // Example: grid with three videos gives the toast "Please add 4 videos"; concat with one
        // gives "Please add at least 2 videos".
        boolean concat = !"side".equals(mode) && !"grid".equals(mode);
        int need = "grid".equals(mode) ? 4 : 2;
        if (videos.size() < need) {
            Toast.makeText(this, "Please add " + (concat ? "at least " : "") + need + " videos", Toast.LENGTH_SHORT).show();
            return;
        }
        int n = concat ? videos.size() : need;
        StringBuilder inputs = new StringBuilder(), filter = new StringBuilder(), labels = new StringBuilder();
        // The duration tells execCmd how long the output will be. Concat adds up the lengths,
        // while the stacks stop at the shortest input (shortest=1) and so take the minimum,
        // starting from Long.MAX_VALUE so the first length wins.
        long duration = concat ? 0 : Long.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            inputs.append("-i \"").append(videos.get(i)).append("\" ");
            // Every input is brought to the same size, pixel aspect and frame rate, which concat
            // and the stack filters need; for i = 0 this adds
            // [0:v]scale=320:240,setsar=1,fps=25[v0];
            filter.append("[").append(i).append(":v]scale=320:240,setsar=1,fps=25[v").append(i).append("];");
            labels.append("[v").append(i).append("]");
            long d = durationOf(videos.get(i));
            duration = concat ? duration + d : Math.min(duration, d);
        }
        // With three videos in concat the graph ends [v0][v1][v2]concat=n=3:v=1:a=0[v]. Side gives
        // a 640x240 frame, and the grid layout places the four 320x240 tiles at top left, top
        // right, bottom left and bottom right for 640x480.
        filter.append(labels).append(concat ? "concat=n=" + n + ":v=1:a=0[v]"
                : "side".equals(mode) ? "hstack=inputs=2:shortest=1[v]"
                : "xstack=inputs=4:layout=0_0|w0_0|0_h0|w0_h0:shortest=1[v]");

        // The name joins two random numbers from 0 to 9999, e.g. 42 and 7 give video-427.mp4; the
        // -y below lets the run overwrite a file that already has that name.
        final String fileName = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.storageDirectory + "/");
        if (!folder.exists()) folder.mkdirs();
        final String finalPath = folder.getPath() + "/" + fileName;
        showProgressDialog();
        // -map [v] takes the graph's output as the only stream and -an leaves out sound; input
        // paths are quoted, but the graph itself has no spaces.
        EpEditor.execCmd("-y " + inputs + "-filter_complex " + filter + " -map [v] -an -c:v libx264 -preset superfast"
                + " -pix_fmt yuv420p " + finalPath, duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                MyUtils.notifyVideoMediaStoreScanner(new File(finalPath));
                // The callbacks switch to the UI thread with runOnUiThread before touching the
                // dialog or starting a screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent saved = new Intent(MergeVideoActivity.this, SavedActivity.class);
                        saved.putExtra("FILENAME", fileName);
                        startActivity(saved);
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(MergeVideoActivity.this, "Could not merge the videos", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                progressValue = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // progress runs from 0 to 1 and the bar from 0 to 100, so 0.37 draws 37.
                        progressBar.setProgress(progressValue * 100);
                    }
                });
            }
        });
    }

    /** The video's length in microseconds (execCmd's unit), 0 when unknown. */
    private long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // METADATA_KEY_DURATION is in milliseconds, so a value of 12500 becomes 12,500,000
            // microseconds. A file that can't be opened or has no duration falls to the catch and
            // counts as 0.
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // The retriever is released on every path, and a failure to release is ignored so
                // the result still returns.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void showProgressDialog() {
        progressDialog = new Dialog(this, R.style.MyDialogTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress_wait);
        // Not cancellable, so the dialog stays until a callback dismisses it. It is created before
        // execCmd starts, so progressBar exists when onProgress first runs.
        progressDialog.setCancelable(false);
        progressBar = progressDialog.findViewById(R.id.processProgressBar);
        progressBar.setSecondaryProgress(100);
        progressBar.setProgress(0);
        progressDialog.show();
    }
}
