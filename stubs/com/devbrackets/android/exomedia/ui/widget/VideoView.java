// Stand-in for the ExoMedia VideoView, written for this project: plays a file through Android's
// MediaPlayer on a SurfaceView, with VideoControls over its bottom edge.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoControls controls;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private boolean prepared;
    /** The path whose last load failed; a repeated failure isn't reported again, so reload-on-error stops. */
    private String failedPath;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                holder = h;
                if (player != null) player.setDisplay(h);
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                holder = null;
                if (player != null) player.setDisplay(null);
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controls = new VideoControls(context, this);
        controls.setVisibility(GONE);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Loads the file; the prepared listener runs once it can play. */
    public void setVideoPath(final String path) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                prepared = true;
                failedPath = null;
                controls.update();
                if (preparedListener != null) preparedListener.onPrepared();
            });
            player.setOnCompletionListener(mp -> {
                controls.update();
                if (completionListener != null) completionListener.onCompletion();
            });
        }
        player.setOnErrorListener((mp, what, extra) -> {
            fail(path, new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        player.reset();
        prepared = false;
        try {
            player.setDataSource(path);
            if (holder != null) player.setDisplay(holder);
            player.prepareAsync();
        } catch (Exception e) {
            fail(path, e);
        }
    }

    private void fail(String path, final Exception e) {
        prepared = false;
        if (String.valueOf(path).equals(failedPath)) return;
        failedPath = String.valueOf(path);
        handler.post(() -> {
            if (errorListener != null) errorListener.onError(e);
        });
    }

    public void showControls() {
        controls.setVisibility(VISIBLE);
    }

    public VideoControls getVideoControls() {
        return controls;
    }

    public void start() {
        if (prepared) player.start();
        controls.update();
    }

    public void pause() {
        if (isPlaying()) player.pause();
        controls.update();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(long milliSeconds) {
        // The position is cast to int, so a value above Integer.MAX_VALUE milliseconds wraps round
        // here, while ExoMedia's seekTo passes the long position on to its player unchanged.
        if (prepared) player.seekTo((int) milliSeconds);
    }

    /** The length in milliseconds, 0 until prepared. */
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** Volume from 0 to 1; larger values play at full volume. */
    public void setVolume(float volume) {
        float v = Math.max(0f, Math.min(1f, volume));
        if (player != null) player.setVolume(v, v);
    }

    /** Plays again from the start; false when nothing is loaded. */
    public boolean restart() {
        if (!prepared) return false;
        player.seekTo(0);
        start();
        return true;
    }

    /** Stops and unloads the video; setVideoPath loads again. */
    public void reset() {
        prepared = false;
        if (player != null) player.reset();
        controls.update();
    }

    public void release() {
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        // editors release from their worker thread; the controls change on the main one
        handler.post(controls::update);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
