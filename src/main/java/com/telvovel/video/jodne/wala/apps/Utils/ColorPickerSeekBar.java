/*
 * Turns a SeekBar into a colour picker. The constructor sizes the range to the gradient and draws
 * that gradient as the track. The wrapped listener converts each progress value into a colour with
 * colorAt before forwarding it, and passes touch start and stop straight through.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider over a colour gradient (black, the hues, white); its position picks the colour under
 * it, which the listener receives.
 */
public class ColorPickerSeekBar extends SeekBar {
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED, Color.WHITE};
    /**
     * Progress steps between two neighbouring stops of COLORS.
     */
    private static final int STEPS = 100;

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nine stops give eight spans of 100 steps, so progress runs from 0 to 800.
        setMax((COLORS.length - 1) * STEPS);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        gradient.setCornerRadius(8);
        setProgressDrawable(gradient);
    }

    /**
     * Uses the seek bar's single listener slot, so any OnSeekBarChangeListener set earlier is
     * replaced.
     */
    public void setOnColorSeekbarChangeListener(final OnColorSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onColorChanged(seekBar, colorAt(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /** Blends the two gradient stops either side of the position. */
    private static int colorAt(int progress) {
        // i is the span the position falls in, capped at the last span so that progress 800 blends
        // stops 7 and 8 with f = 1 (white) instead of reading past the array. Example: 250 gives i
        // = 2 and f = 0.5, halfway from yellow to green, which is rgb(128, 255, 0).
        int i = Math.min(progress / STEPS, COLORS.length - 2);
        float f = (progress - i * STEPS) / (float) STEPS;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }
}
