// Stand-in for the audio trimmer view, written for this project: a bar over the sound's length with
// two draggable handles marking the chosen part, played through Android's MediaPlayer.
package com.codeinpink.audiotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.Locale;

public class AudioTrimmer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float dp = getResources().getDisplayMetrics().density;
    private MediaPlayer player;
    private AudioLoadListener listener;
    private boolean prepared;
    private int duration;
    private float startPos, endPos;
    /** 1 while the start handle is dragged, 2 for the end handle. */
    private int dragging;

    /** Stops the sound at the end of the chosen part, and moves the play mark. */
    private final Runnable watch = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) return;
            if (player.getCurrentPosition() >= endPos) {
                player.pause();
                player.seekTo((int) startPos);
            } else {
                handler.postDelayed(this, 100);
            }
            invalidate();
        }
    };

    public AudioTrimmer(Context context) {
        this(context, null);
    }

    public AudioTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * dp);
    }

    /** Makes a fresh player; any loaded sound is dropped. */
    public void init(Context context) {
        if (player != null) player.release();
        player = new MediaPlayer();
        prepared = false;
        duration = 0;
        startPos = endPos = 0;
        invalidate();
    }

    public void setOnAudioLoadListener(AudioLoadListener listener) {
        this.listener = listener;
    }

    /** Loads the sound; the whole of it is chosen, and the listener hears its length once known. */
    public void loadFromFile(String path) throws IOException {
        if (player == null) init(getContext());
        handler.removeCallbacks(watch);
        player.reset();
        prepared = false;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            duration = Math.max(0, mp.getDuration());
            startPos = 0;
            endPos = duration;
            invalidate();
            if (listener != null) listener.onAudioLoaded(duration / 1000.0);
        });
        player.setDataSource(path);
        player.prepareAsync();
    }

    /** Start of the chosen part in milliseconds. */
    public float getStartPos() {
        return startPos;
    }

    /** End of the chosen part in milliseconds. */
    public float getEndPos() {
        return endPos;
    }

    public void setVolume(float volume) {
        float v = Math.max(0f, Math.min(1f, volume));
        if (player != null) player.setVolume(v, v);
    }

    /** Plays the chosen part, from where it was paused if that lies inside it. */
    public void play() {
        if (!prepared || player.isPlaying()) return;
        int pos = player.getCurrentPosition();
        if (pos < startPos || pos >= endPos) player.seekTo((int) startPos);
        player.start();
        handler.post(watch);
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
        handler.removeCallbacks(watch);
        invalidate();
    }

    private float toX(float ms) {
        float r = 10 * dp;
        return r + (getWidth() - 2 * r) * (duration > 0 ? ms / duration : 0);
    }

    private static String time(float ms) {
        int s = (int) (ms / 1000);
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, r = 10 * dp;
        paint.setStrokeWidth(6 * dp);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        if (duration <= 0) return;
        float x1 = toX(startPos), x2 = toX(endPos);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(x1, y, x2, y, paint);
        canvas.drawCircle(x1, y, r, paint);
        canvas.drawCircle(x2, y, r, paint);
        if (player != null && player.isPlaying()) {
            float xp = toX(player.getCurrentPosition());
            paint.setStrokeWidth(2 * dp);
            paint.setColor(Color.RED);
            canvas.drawLine(xp, y - 2 * r, xp, y + 2 * r, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(time(startPos), 0, getHeight() - 2 * dp, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(time(endPos), getWidth(), getHeight() - 2 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(x - toX(startPos)) <= Math.abs(x - toX(endPos)) ? 1 : 2;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float r = 10 * dp;
                float ms = Math.max(0, Math.min(1, (x - r) / (getWidth() - 2 * r))) * duration;
                if (dragging == 1) startPos = Math.min(ms, endPos);
                else if (dragging == 2) endPos = Math.max(ms, startPos);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                break;
        }
        return true;
    }
}
