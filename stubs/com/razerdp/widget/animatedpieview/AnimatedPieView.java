// Stand-in for AnimatedPieView, written for this project: draws the configured slices as arcs in
// proportion to their values, swept in by start().
package com.razerdp.widget.animatedpieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import java.util.Locale;

public class AnimatedPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimatedPieViewConfig config = new AnimatedPieViewConfig();
    /** How much of the pie is shown, 0 to 1. */
    private float progress = 1f;

    public AnimatedPieView(Context context) {
        this(context, null);
    }

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyConfig(AnimatedPieViewConfig config) {
        this.config = config;
        invalidate();
    }

    /** Sweeps the slices in over the configured duration. */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(config.duration);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double total = 0;
        for (SimplePieInfo info : config.data) total += Math.max(0, info.getValue());
        if (total <= 0) return;
        float textSize = config.drawText ? config.textSize : 0;
        float r = Math.min(getWidth(), getHeight()) / 2f - 3 * textSize - 4;
        if (r <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float angle = config.startAngle, shown = 360f * progress;
        for (int i = 0; i < config.data.size(); i++) {
            SimplePieInfo info = config.data.get(i);
            float sweep = (float) (360 * Math.max(0, info.getValue()) / total);
            float visible = Math.min(sweep, config.startAngle + shown - angle);
            if (visible <= 0) break;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(info.getColor());
            canvas.drawArc(oval, angle, visible, true, paint);
            if (config.drawText && config.autoDesc.get(i) && sweep - visible < 0.01f) {
                double mid = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) Math.cos(mid) * (r + 1.5f * textSize);
                float y = cy + (float) Math.sin(mid) * (r + 1.5f * textSize);
                y += config.textGravity == 32 ? -textSize / 4 : textSize;
                paint.setColor(Color.DKGRAY);
                canvas.drawText(String.format(Locale.US, "%.1f%%", 100 * info.getValue() / total), x, y, paint);
            }
            angle += sweep;
        }
    }
}
