/*
 * The minimum value is fixed at 0 in this stub, which has no setter for it, while the library's
 * view also lets the lower end of the range be set.
 */
package com.github.guilhe.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Stand-in for the guilhe SeekBarRangedView, written for this project: a bar with two draggable
// thumbs selecting a range between a minimum and a maximum value.
public class SeekBarRangedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0, maxValue = 100;
    /** The selected range as fractions of the bar, 0 to 1. */
    private float lowPos = 0, highPos = 1;
    /** 1 while the low thumb is dragged, 2 for the high one. */
    private int dragged;
    private OnSeekBarRangedChangeListener listener;

    public SeekBarRangedView(Context context) {
        this(context, null);
    }

    public SeekBarRangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    public void setMaxValue(float value) {
        maxValue = value;
        invalidate();
    }

    public float getSelectedMinValue() {
        return minValue + lowPos * (maxValue - minValue);
    }

    public float getSelectedMaxValue() {
        return minValue + highPos * (maxValue - minValue);
    }

    public void setSelectedMinValue(float value) {
        lowPos = Math.min(toPos(value), highPos);
        changed();
    }

    public void setSelectedMaxValue(float value) {
        highPos = Math.max(toPos(value), lowPos);
        changed();
    }

    public void setOnSeekBarRangedChangeListener(OnSeekBarRangedChangeListener listener) {
        this.listener = listener;
    }

    private float toPos(float value) {
        return maxValue == minValue ? 0 : Math.max(0, Math.min(1, (value - minValue) / (maxValue - minValue)));
    }

    private void changed() {
        invalidate();
        if (listener != null)
            listener.onChanged(this, getSelectedMinValue(), getSelectedMaxValue());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (radius * 3), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, span = getWidth() - 2 * radius;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, radius + span, y, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(radius + lowPos * span, y, radius + highPos * span, y, paint);
        canvas.drawCircle(radius + lowPos * span, y, radius, paint);
        canvas.drawCircle(radius + highPos * span, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        float span = getWidth() - 2 * radius;
        float pos = span <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - radius) / span));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // the nearer thumb is taken; with both on one spot, the side of the touch decides
            dragged = Math.abs(pos - lowPos) < Math.abs(pos - highPos) || pos < lowPos ? 1 : 2;
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (dragged == 1)
                lowPos = Math.min(pos, highPos);
            else if (dragged == 2)
                highPos = Math.max(pos, lowPos);
            invalidate();
            if (listener != null)
                listener.onChanging(this, getSelectedMinValue(), getSelectedMaxValue());
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragged != 0) {
            dragged = 0;
            changed();
        }
        return true;
    }

    public interface OnSeekBarRangedChangeListener {
        void onChanged(SeekBarRangedView view, float minValue, float maxValue);

        void onChanging(SeekBarRangedView view, float minValue, float maxValue);
    }
}
