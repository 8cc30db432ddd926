// Stand-in for the ExoMedia VideoControls, written for this project: a bar with a play/pause button.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The controls a VideoView lays over its bottom edge. */
public class VideoControls extends LinearLayout {
    /**
     * The library's VideoControls also has a seek bar with current and total time labels, but this
     * stub has only this play/pause button.
     */
    private final TextView playPause;
    private final VideoView videoView;

    VideoControls(Context context, VideoView videoView) {
        super(context);
        this.videoView = videoView;
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x66000000);
        playPause = new TextView(context);
        playPause.setTextColor(Color.WHITE);
        playPause.setTextSize(22);
        playPause.setPadding(24, 8, 24, 8);
        playPause.setOnClickListener(v -> {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
            } else {
                this.videoView.start();
            }
        });
        addView(playPause);
        update();
    }

    /** Shows pause while the video plays, play otherwise. */
    void update() {
        playPause.setText(videoView.isPlaying() ? "\u275A\u275A" : "\u25B6");
    }

    public void hide() {
        setVisibility(GONE);
    }
}
