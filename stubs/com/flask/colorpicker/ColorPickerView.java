// Stand-in for the flask colour picker's ColorPickerView, written for this project: a wheel of
// colour dots (hue round the circle, saturation outwards) and a strip of greys; a tap picks a colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    /** How the dots are laid out: FLOWER packs more dots on the outer rings than CIRCLE. */
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** x, y, radius and colour of each dot, filled on layout. */
    private final List<float[]> dots = new ArrayList<>();
    private final WHEEL_TYPE type;
    private final int density;
    private int selected;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, WHEEL_TYPE type, int density, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.type = type;
        this.density = Math.max(2, density);
        this.selected = initialColor;
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize((int) (280 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(w, w + w / 8);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        dots.clear();
        float cx = w / 2f, cy = w / 2f, step = (w / 2f) / density;
        for (int ring = 0; ring < density; ring++) {
            float rr = ring * step;
            int count = ring == 0 ? 1 : (type == WHEEL_TYPE.FLOWER ? 6 * ring : 6 + 2 * ring);
            for (int i = 0; i < count; i++) {
                double a = 2 * Math.PI * i / count;
                int c = Color.HSVToColor(new float[]{(float) Math.toDegrees(a), (float) ring / (density - 1), 1f});
                dots.add(new float[]{cx + (float) Math.cos(a) * rr, cy - (float) Math.sin(a) * rr, step * 0.45f, c});
            }
        }
        float size = (float) w / density;
        for (int i = 0; i < density; i++) {
            int g = 255 * i / (density - 1);
            dots.add(new float[]{size * (i + 0.5f), w + w / 16f, Math.min(size, w / 8f) * 0.45f, Color.rgb(g, g, g)});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (float[] d : dots) {
            paint.setColor((int) d[3]);
            canvas.drawCircle(d[0], d[1], d[2], paint);
            if ((int) d[3] == selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(d[2] / 4);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(d[0], d[1], d[2], paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] best = null;
        double bestDist = Double.MAX_VALUE;
        for (float[] d : dots) {
            double dist = Math.hypot(event.getX() - d[0], event.getY() - d[1]);
            if (dist < bestDist) {
                bestDist = dist;
                best = d;
            }
        }
        if (best != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            selected = (int) best[3];
            invalidate();
            if (listener != null) listener.onColorSelected(selected);
        }
        return true;
    }
}
