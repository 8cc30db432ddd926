/*
 * Plays the video whose path arrives in the "VIDEOPATH" intent extra and saves still JPEG frames
 * from it with the EpEditor library, using ffmpeg-style commands and filters. On start a dialog
 * picks single or multiple mode. Single mode grabs the frame at the current playback position,
 * registers it in MediaStore and shows it in the preview. Multiple mode writes one frame every N
 * seconds, with N taken from the timeLine seek bar, into a new subfolder, refreshes the horizontal
 * thumbnail list while frames arrive, and then media-scans the kept files. Saving is ignored until
 * onPrepared has set videoLoaded, and the savedFilename, fileList, fileNameList and adapter fields
 * carry state from the save tap into the EpEditor callbacks.
 */
package com.telvovel.video.jodne.wala.apps;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvovel.video.jodne.wala.apps.Utils.HorizontalView;
import com.telvovel.video.jodne.wala.apps.Utils.MyUtils;
import com.telvovel.video.jodne.wala.apps.Utils.TimeUtility;
import com.telvovel.video.jodne.wala.apps.adapter.VideoThumbAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the player, the views for both capture modes and the fields that the save button shares
 * with the asynchronous EpEditor callbacks.
 */
public class ThumbnailActivity extends AppCompatActivity
{
    HorizontalView thumbnailPhoto;
    FileObserver directoryFileObserver;
    IndicatorSeekBar timeLine;
    VideoControls videoControls;
    VideoView videoView;
    ImageView preview;
    MediaController mediaController;
    ImageView cancel, save;
    SeekBar playTimeSeekBar;
    MediaPlayer mp = new MediaPlayer();
    ProgressDialog videoSaveDialog;
    ArrayList<File> fileList = new ArrayList<>();
    /**
     * Only ever appended to in multiple mode, so each media scan is passed the paths collected by
     * all earlier runs as well as the current one.
     */
    ArrayList<String> fileNameList = new ArrayList<>();
    ArrayList<File> listViewFileList = new ArrayList<>();
    /**
     * Random name rebuilt on every save: in single mode it is the JPEG file name, in multiple mode
     * the subfolder name. The progress and success callbacks read it later, so they list whichever
     * folder the most recent save created.
     */
    String savedFilename = "";
    ValueAnimator anim;
    private String path;
    private String finalPath;
    HorizontalScrollView videoControl;
    TextView videoLengthTextView;
    ImageView iv_play;
    int[] videoDimension = new int[2];
    TextView announcement;
    int videoWidth, videoHeight;
    String videoPath;
    String newThumbDir, destinationPath;
    private ProgressDialog mProgressDialog;
    /**
     * Set only in onPrepared; until then the save button does nothing, because the duration and
     * the seek-bar range are not known yet.
     */
    boolean videoLoaded = false;
    /**
     * Set by the mode dialog; the default false routes saves to multiple mode.
     */
    boolean singleImage = false;
    VideoThumbAdapter adapter;
    /**
     * Duration in milliseconds from onPrepared; dividing it by 1000 gives the seek bar's range in
     * seconds.
     */
    static long videoTime;
    long videoMaxSeek, videoMinSeek;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or Android throws when the
        // window feature is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_photo);
        // A null or empty path makes both capture methods return without doing anything.
        videoPath = getIntent().getStringExtra("VIDEOPATH");
        videoView = findViewById(R.id.videoView);
        timeLine = findViewById(R.id.timeLine);
        // Kept disabled until onPrepared knows the duration, so the user can't pick an interval
        // outside the video's length.
        timeLine.setEnabled(false);
        cancel = findViewById(R.id.cancelButton);
        save = findViewById(R.id.saveButton);
        announcement = findViewById(R.id.announcement);
        thumbnailPhoto = findViewById(R.id.thumbnailPhoto);
        preview = findViewById(R.id.singleThumbnail);
        videoSaveDialog = new ProgressDialog(this);
        // 设置进度条风格，风格为水平进度条
        videoSaveDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress runs from 0 to 100; the onProgress callbacks scale EpEditor's fraction, for
        // example 0.42 becomes 42.
        videoSaveDialog.setMax(100);
        videoSaveDialog.setCancelable(false);
        videoSaveDialog.setCanceledOnTouchOutside(false);
        videoSaveDialog.setTitle("Saving photos...please wait");


        // Resets and releases the player and nulls videoView, so the other handlers' null checks
        // skip it; a second tap finds it null and does nothing.
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                if (videoView != null)
                {
                    videoView.reset();
                    videoView.release();
                    videoView = null;
                    finish();
                }
            }
        });
        // Pausing first keeps getCurrentPosition stable for the capture, and videoLoaded blocks
        // saves before the video is prepared.
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                if (videoView != null)
                {
                    if (videoView.isPlaying())
                    {
                        videoView.pause();
                    }
                    if (videoLoaded)
                    {
                        if (singleImage)
                        {
                            takeVideoSinglePhoto(videoPath,
                                    videoView.getCurrentPosition());
                        } else
                        {
                            takeVideoPhoto(videoPath,
                                    videoView.getCurrentPosition());
                        }
                    }
                }
            }
        });
        // The dialog's cancel button is the "Single" choice and its confirm button is "Multiple";
        // the choice only sets singleImage and toggles which views are visible.
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText(
                "Choose screenshot mode").setContentText(
                "How many shots do you want ?").setCancelText("Single")
                .setConfirmText("Multiple")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        // Single mode shows only the preview image and hides the thumbnail strip
                        // and the interval bar, because they are used only in multiple mode.
                        singleImage = true;
                        preview.setVisibility(View.VISIBLE);
                        thumbnailPhoto.setVisibility(View.GONE);
                        if (timeLine != null)
                        {
                            timeLine.setVisibility(View.GONE);
                        }
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        singleImage = false;
                        // Multiple mode hides the player controls and keeps the thumbnail strip
                        // and the interval bar visible.
                        videoView.getVideoControls().hide();
                        sweetAlertDialog.dismiss();
                    }
                })

                .show();
        timeLine.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int progress,
                                          float progressFloat, boolean fromUserTouch)
            {
                // Progress is the capture interval in whole seconds; for example 5 renders as
                // "Take a photo every 5 seconds".
                announcement.setText(Html.fromHtml(
                        "Take a photo every <b><u>" + progress + "</u> seconds</b>."));
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick,
                                         String tickBelowTickMark, boolean fromUserTouch)
            {

            }

            @Override public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar,
                                                       int i)
            {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar)
            {

            }
        });

        videoView.setVideoPath(videoPath);
        videoView.showControls();
        // Restarting and reloading the same path on completion makes playback loop instead of
        // stopping at the end.
        videoView.setOnCompletionListener(new OnCompletionListener()
        {
            @Override public void onCompletion()
            {
                videoView.restart();
                videoView.setVideoPath(videoPath);
            }
        });
        videoView.setOnPreparedListener(new OnPreparedListener()
        {
            @Override public void onPrepared()
            {
                // Duration is in milliseconds; for example 95000 ms gives the seek bar a maximum
                // of 95 seconds.
                videoTime = videoView.getDuration();
                videoView.showControls();
                timeLine.setMax((float) videoTime / 1000);
                timeLine.setMin(0);
                timeLine.setEnabled(true);
                videoLoaded = true;
            }
        });
        videoView.setOnErrorListener(new OnErrorListener()
        {
            @Override public boolean onError(Exception e)
            {
                // On a playback error the player is restarted and the same path is loaded again.
                videoView.restart();
                videoView.setVideoPath(videoPath);
                return false;
            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back releases the player and finishes the activity; the event is consumed even when
            // videoView is already null.
            case KeyEvent.KEYCODE_BACK:
                if (videoView != null)
                {
                    videoView.release();
                    videoView = null;
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs one ffmpeg-style command: -y overwrites an existing file, -ss placed before -i seeks
     * the input to the position read from videoView (not from positionMs), and -vframes 1 writes a
     * single frame to finalPath.
     */
    public void takeVideoSinglePhoto(String videoFilePath, float positionMs)
    {
        if (videoFilePath != null && !"".equals(videoFilePath))
        {

            if (videoView.isPlaying())
            {
                videoView.pause();
            }
            // Two random numbers from 0 to 9999 are joined; for example 42 and 7310 give
            // "video-427310.jpg". When a name repeats, -y overwrites the older file.
            savedFilename = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".jpg";

            // This local hides the finalPath field, and the callbacks below capture the local
            // copy.
            String finalPath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + AppConstants.storageDirectory + "/" + savedFilename;

            EpEditor.execCmd(
                    "-y" + " -ss" + " " + TimeUtility.milliToString(videoView.getCurrentPosition())
                            + " " + "-i" + " " + "\"" + videoFilePath + "\"" + " " + "-vframes" + " " + "1" + " "
                            + "-preset" + " " + "superfast" + " " + finalPath, 0, new OnEditorListener()
                    {
                        @Override public void onSuccess()
                        {
                            try
                            {
                                // A failed MediaStore insert is only logged; the dialog is
                                // dismissed and the preview is still updated.
                                addImageToGallery(finalPath);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            videoSaveDialog.dismiss();
                            // Work on the preview view is posted to the UI thread, since the
                            // editor callback is not assumed to run on it.
                            runOnUiThread(new Runnable()
                            {
                                @Override public void run()
                                {
                                    Log.e("IMAGE", "HERE YOU GOT " + finalPath);
                                    preview.setImageBitmap(MyUtils.getDecodeBitMap(finalPath));
                                    // The tag stores the file path so that a click can decode the
                                    // full image again later.
                                    preview.setTag(finalPath);
                                }
                            });
                        }

                        @Override public void onFailure()
                        {
                            videoSaveDialog.dismiss();
                        }

                        @Override public void onProgress(float progress)
                        {
                            videoSaveDialog.setProgress((int) (progress * 100));
                        }
                    });
            // This listener is set again on every capture. It shows the image from the latest tag
            // in a dialog and does nothing before the first frame has been written.
            preview.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    // no photo to show until the first one is written
                    if (preview.getTag() == null) return;
                    ImageView imageView = new ImageView(ThumbnailActivity.this);
                    imageView.setImageBitmap(MyUtils.getDecodeBitMap(preview.getTag().toString()));

                    AlertDialog.Builder dialog = new AlertDialog.Builder(ThumbnailActivity.this);

                    dialog.setView(imageView);
                    dialog.setCancelable(true);
                    dialog.create().show();
                }
            });
        }
    }

    /**
     * Creates a fresh subfolder and binds the thumbnail adapter to it, then runs EpVideo with an
     * fps filter that writes numbered frames there. Progress callbacks refresh the list, and
     * success trims and media-scans the result.
     */
    public void takeVideoPhoto(String videoFilePath, float positionMs)
    {
        if (videoFilePath != null && !"".equals(videoFilePath))
        {
            EpVideo epVideo = new EpVideo(videoFilePath);
            // There is no extension because this name is used for the folder that holds the
            // frames.
            savedFilename = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000);
            videoSaveDialog.setProgress(0);
            videoSaveDialog.show();
            // %05d is filled with the frame number by ffmpeg, giving files such as img00001.jpg
            // and img00002.jpg.
            String finalPath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + AppConstants.storageDirectory + "/" + savedFilename + "/img%05d.jpg";

            // If the folder can't be created, only a toast is shown and no frames are written.
            if (MyUtils.createDirectory(Environment.getExternalStorageDirectory().getPath()
                    + "/" + AppConstants.storageDirectory + "/" + savedFilename))
            {
                final String newThumbDir =
                        Environment.getExternalStorageDirectory().getPath() + "/"
                                + AppConstants.storageDirectory + "/" + savedFilename;
                // The folder was just created, so this first listing is normally empty; the
                // adapter fills in as onProgress re-lists the folder.
                listViewFileList = MyUtils.getFileList(new File(newThumbDir));
                Log.e("SIZE ", "" + listViewFileList.size());
                adapter = new VideoThumbAdapter(ThumbnailActivity.this,
                        R.layout.item_list_video_thumbnail, listViewFileList, newThumbDir);
                thumbnailPhoto.setAdapter(adapter);
                adapter.setNotifyOnChange(true);
                thumbnailPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int i, long l)
                    {
                        // The tapped item's iv_myimages tag is expected to hold the file path,
                        // which is decoded again at full size for the dialog.
                        ImageView thumbnailView = v.findViewById(R.id.iv_myimages);
                        ImageView imageView = new ImageView(ThumbnailActivity.this);
                        imageView.setImageBitmap(
                                MyUtils.getDecodeBitMap(thumbnailView.getTag().toString()));
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ThumbnailActivity.this);
                        dialog.setView(imageView);
                        dialog.setCancelable(true);
                        dialog.create().show();
                    }
                });

                EpEditor.OutputOption outputOption = new EpEditor.OutputOption(finalPath);
                outputOption.setWidth(AppConstants.VIDEOWIDTH);
                outputOption.setHeight(AppConstants.VIDEOHEIGHT);
                // fps=1/N emits one frame every N seconds, and start_time offsets the first frame
                // by N; for example a bar value of 5 gives "fps=1/5:round=up:start_time=5".
                epVideo.addFilter("fps=1/" + timeLine.getProgress() + ":round=up"
                        + ":start_time=" + timeLine.getProgress());
                EpEditor.exec(epVideo, outputOption, new OnEditorListener()
                {
                    @Override public void onSuccess()
                    {
                        // Re-lists the finished folder, then deletes the first and last frames
                        // from disk and from the list. The last is removed first, and index 0 only
                        // if anything is left, so a one-file list doesn't throw. For example, 6
                        // frames leave 4. An empty list throws at get(0), which is caught, and the
                        // code goes on with nothing to scan.
                        fileList = MyUtils.getFileList(new File(
                                Environment.getExternalStorageDirectory().getPath() + "/"
                                        + AppConstants.storageDirectory + "/" + savedFilename));
                        try
                        {
                            File firstFile = new File(fileList.get(0).getAbsolutePath());
                            File lastFile = new File(fileList.get(fileList.size() - 1).getAbsolutePath());
                            firstFile.delete();
                            lastFile.delete();
                            fileList.remove(fileList.size() - 1);
                            if (fileList.size() > 0) fileList.remove(0);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // The array is sized to the trimmed list, but toArray allocates a larger
                        // one when fileNameList already holds more paths from earlier runs.
                        String[] filePath = new String[fileList.size()];
                        Log.e("Filelist ", "" + fileList.size());
                        if (!fileList.isEmpty())
                        {
                            for (int i = 0; i < fileList.size(); i++)
                            {
                                fileNameList.add(fileList.get(i).getAbsolutePath());
                            }
                        }
                        String[] files = fileNameList.toArray(filePath);
                        // The media scan makes the new JPEGs visible to gallery apps; its callback
                        // only logs.
                        MediaScannerConnection.scanFile(ThumbnailActivity.this, files, null,
                                new MediaScannerConnection.OnScanCompletedListener()
                                {
                                    @Override public void onScanCompleted(String path, Uri uri)
                                    {
                                        Log.e("SCAN", "COMPLETE");
                                    }
                                });
                        videoSaveDialog.dismiss();
                    }

                    @Override public void onFailure()
                    {
                        videoSaveDialog.dismiss();
                    }

                    @Override public void onProgress(float progress)
                    {
                        // Each progress tick also re-lists the folder on the UI thread and pushes
                        // the list to the adapter, so thumbnails appear while frames are still
                        // being written.
                        videoSaveDialog.setProgress((int) (progress * 100));
                        runOnUiThread(new Runnable()
                        {
                            @Override public void run()
                            {
                                if (adapter != null)
                                {
                                    ArrayList<File> mList = MyUtils.getFileList(
                                            new File(Environment.getExternalStorageDirectory().getPath()
                                                    + "/" + AppConstants.storageDirectory + "/"
                                                    + savedFilename));
                                    adapter.refreshAdapter(mList);
                                }
                            }
                        });
                    }
                });
            } else
            {
                Toast.makeText(ThumbnailActivity.this, "Can not save file, something went wrong",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override protected void onStop()
    {
        super.onStop();
        // Pausing on stop keeps audio from playing in the background; the null check covers the
        // cancel and back paths, which null the player.
        if (videoView != null)
        {
            videoView.pause();
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        if (videoView != null)
        {
            // videoView may already be null after cancel or back, since those release it
            // themselves.
            videoView.release();
        }
        mp.release();
    }


    /**
     * Inserts only a MediaStore row whose DATA column points at the existing file, with the
     * current time as the date taken and a JPEG MIME type. The image bytes are not copied, and the
     * caller catches any exception from the insert.
     */
    public void addImageToGallery(final String filePath)
    {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


}
