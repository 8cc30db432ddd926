// Stand-in for the EasyVideoPlayer view, written for this project: plays a source through Android's
// MediaPlayer on a SurfaceView, with a play/pause button as its controls.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike EasyVideoPlayer, whose controls carry a seek bar with position and duration labels, this
 * stub shows only a play/pause toggle. It has no retry or submit button, so onRetry and onSubmit
 * are never called.
 */
public class EasyVideoPlayer extends FrameLayout {
    private final TextView controls;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private boolean prepared;
    private EasyVideoCallback callback;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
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
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controls = new TextView(context);
        controls.setGravity(Gravity.CENTER);
        controls.setTextColor(Color.WHITE);
        controls.setTextSize(22);
        controls.setPadding(0, 8, 0, 8);
        controls.setBackgroundColor(0x66000000);
        controls.setVisibility(GONE);
        controls.setOnClickListener(v -> {
            if (prepared && player.isPlaying()) pause();
            else start();
        });
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateControls();
    }

    private void updateControls() {
        controls.setText(prepared && player.isPlaying() ? "\u275A\u275A" : "\u25B6");
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /** Loads the source (a file path or a content address) and reports onPreparing, then onPrepared. */
    public void setSource(Uri source) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            updateControls();
            if (callback != null) callback.onPrepared(this);
        });
        player.setOnCompletionListener(mp -> {
            updateControls();
            if (callback != null) callback.onCompletion(this);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (callback != null) callback.onBuffering(percent);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            if (callback != null) callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        try {
            String scheme = source.getScheme();
            if (scheme == null || "file".equals(scheme)) player.setDataSource(source.getPath());
            else player.setDataSource(getContext(), source);
            if (holder != null) player.setDisplay(holder);
            if (callback != null) callback.onPreparing(this);
            player.prepareAsync();
        } catch (Exception e) {
            if (callback != null) callback.onError(this, e);
        }
    }

    public void showControls() {
        controls.setVisibility(VISIBLE);
    }

    public void start() {
        if (!prepared) return;
        player.start();
        updateControls();
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        if (!prepared || !player.isPlaying()) return;
        player.pause();
        updateControls();
        if (callback != null) callback.onPaused(this);
    }

    public void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
        updateControls();
    }
}
