/*
 * The wheel turns only while the finger moves in this stub, with no fling and no setter for the
 * angle, and its Listener has only onRotationChanged; the library's HorizontalWheelView flings,
 * can snap to marks and lets the angle be set from code.
 */
package com.github.shchurov.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Stand-in for the shchurov HorizontalWheelView, written for this project: a wheel seen from the
// side that the user turns by dragging sideways, each move turning it as far as the finger went.
public class HorizontalWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int marksCount = 40;
    private double radians;
    private float lastX;
    private Listener listener;

    public HorizontalWheelView(Context context) {
        this(context, null);
    }

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMarksCount(int marksCount) {
        this.marksCount = marksCount;
        invalidate();
    }

    public double getDegreesAngle() {
        return Math.toDegrees(radians);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getWidth() / 2f, h = getHeight();
        double step = 2 * Math.PI / marksCount;
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < marksCount; i++) {
            double a = i * step - radians;
            if (Math.cos(a) <= 0)
                continue; // the back of the wheel
            float x = (float) (r + r * Math.sin(a));
            paint.setAlpha((int) (255 * Math.cos(a)));
            canvas.drawLine(x, h * 0.25f, x, h * 0.75f, paint);
        }
        paint.setColor(0xFF2196F3);
        canvas.drawLine(r, 0, r, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getWidth() > 0 && x != lastX) {
            // a drag to the left turns the angle up, by the arc the finger moved at the front
            radians += (lastX - x) / (getWidth() / 2.0);
            invalidate();
            if (listener != null)
                listener.onRotationChanged(radians);
        }
        lastX = x;
        return true;
    }

    public interface Listener {
        void onRotationChanged(double radians);
    }
}
