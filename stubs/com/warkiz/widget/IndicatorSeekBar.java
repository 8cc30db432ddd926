/*
 * The library reads its own isb_ attributes, which this view ignores, and it draws no tick marks
 * here.
 */
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Stand-in for the warkiz IndicatorSeekBar, written for this project: a slider with float min, max
// and progress (read from android:min, android:max and android:progress), its value shown above
// the thumb.
public class IndicatorSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min, max, progress;
    private boolean forbidSeek;
    private OnSeekBarChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        paint.setStrokeWidth(3 * density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // ids in ascending order, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.progress, android.R.attr.min});
        max = a.getFloat(0, 100);
        progress = a.getFloat(1, 0);
        min = a.getFloat(2, 0);
        a.recycle();
    }

    public void setMin(float min) {
        this.min = min;
        progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(float progress) {
        update(progress, false);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void forbidUserToSeek(boolean forbid) {
        forbidSeek = forbid;
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void update(float value, boolean fromUser) {
        int section = getProgress();
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, fromUser);
            if (getProgress() != section)
                listener.onSectionChanged(this, getProgress(), String.valueOf(getProgress()), fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (radius * 5), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - radius * 1.5f, span = getWidth() - 2 * radius;
        float x = radius + (max > min ? (progress - min) / (max - min) : 0) * span;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, radius + span, y, paint);
        paint.setColor(isEnabled() ? 0xFF2196F3 : Color.GRAY);
        canvas.drawLine(radius, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
        canvas.drawText(String.valueOf(getProgress()), x, y - radius * 1.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || forbidSeek)
            return false;
        float span = getWidth() - 2 * radius;
        float value = min + (max - min) * (span <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - radius) / span)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null)
                    listener.onStartTrackingTouch(this, getProgress());
                update(value, true);
                break;
            case MotionEvent.ACTION_MOVE:
                update(value, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }
}
