/*
 * Adds a layer of Sticker objects over a FrameLayout's children, with a single-finger touch
 * handler for them. Stickers are drawn in list order, so later ones sit on top, and hit-testing
 * walks the list backwards to match. One field, handlingSticker, holds the selection: addSticker
 * and ACTION_DOWN change it, dispatchDraw frames it, and the move and up steps act on it. The spot
 * flags set on a down stay readable until the next down, so a listener reading them inside
 * onStickerClicked sees the current gesture.
 */
package com.telvovel.video.jodne.wala.apps.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds text stickers, draws them over its children and lets the user drag one. The sticker last
 * added or touched shows a frame with two spots: the edit spot "E" on its right-top corner and
 * the background spot "B" on its left-bottom corner. A tap reports onStickerClicked, and
 * isEditTouched / isBackgroundTouched then say which spot it hit. A locked view draws the
 * stickers only and ignores touches.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerDeleted(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The spot radius in pixels, from 10dp. Touches within 1.5 times this count as hitting a spot.
     */
    private final float spotRadius;
    /**
     * The minimum finger travel before a press becomes a drag.
     */
    private final int touchSlop;
    private OnStickerOperationListener listener;
    /**
     * handlingSticker is the selection. lastTapSticker and lastTapTime remember the previous click
     * for double-tap detection.
     */
    private Sticker handlingSticker, lastTapSticker;
    /**
     * The two spot flags describe the current gesture's down point. moved turns true once the
     * finger has passed touchSlop and stays true until the next down.
     */
    private boolean locked, editTouched, backgroundTouched, moved;
    /**
     * The down point is used for the slop test, and the last point for step-by-step drag deltas.
     */
    private float downX, downY, lastX, lastY;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and multiplied by density, so at density 3 the spot radius is 30
        // px.
        float density = getResources().getDisplayMetrics().density;
        spotRadius = 10 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(255, 87, 34));
        spotPaint.setColor(Color.rgb(255, 87, 34));
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(12 * density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the stickers are painted over them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || handlingSticker == null)
            return;
        float[] p = handlingSticker.getMappedBoundPoints();
        // The edges run left-top, right-top, right-bottom, left-bottom and back, using corner
        // indices 0, 2, 6, 4 of the mapped points.
        canvas.drawLine(p[0], p[1], p[2], p[3], linePaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], linePaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], linePaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], linePaint);
        drawSpot(canvas, p[2], p[3], "E");
        drawSpot(canvas, p[4], p[5], "B");
    }

    private void drawSpot(Canvas canvas, float x, float y, String letter) {
        canvas.drawCircle(x, y, spotRadius, spotPaint);
        // Shifting the baseline by half of ascent plus descent puts the letter's middle on the
        // spot centre. With ascent -11 and descent 3, the baseline moves 4 px down.
        canvas.drawText(letter, x, y - (letterPaint.ascent() + letterPaint.descent()) / 2, letterPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the views beneath.
        if (locked)
            return false;
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The flags are reset on every down so that values from an earlier gesture never carry
            // over.
            editTouched = backgroundTouched = moved = false;
            if (handlingSticker != null) {
                float[] p = handlingSticker.getMappedBoundPoints();
                // The current selection's spots are tested before any sticker body, so a spot that
                // sticks out over another sticker still wins.
                editTouched = near(x, y, p[2], p[3]);
                // Edit takes precedence when both spots are within reach, as on a very small
                // sticker.
                backgroundTouched = !editTouched && near(x, y, p[4], p[5]);
            }
            // A press on a spot keeps the selection. Any other press selects the topmost sticker
            // under the finger, or clears the selection when there is none.
            if (!editTouched && !backgroundTouched)
                handlingSticker = findSticker(x, y);
            // Redrawing even on a miss removes the frame of a selection that was just cleared.
            invalidate();
            // Declining the down means the rest of this gesture is not delivered here.
            if (handlingSticker == null)
                return false;
            downX = lastX = x;
            downY = lastY = y;
        } else if (handlingSticker == null) {
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!moved)
                moved = Math.hypot(x - downX, y - downY) > touchSlop;
            if (moved) {
                // The step is measured from the last point, not from the down point. Because lastX
                // is not updated before the slop is crossed, the first step includes the whole
                // travel since the down.
                handlingSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP && listener != null) {
            // Without a listener, the up is still consumed but nothing is reported.
            if (moved) {
                listener.onStickerDragFinished(handlingSticker);
            } else {
                // A click is reported first, so the second tap of a double tap fires both
                // onStickerClicked and onStickerDoubleTapped.
                listener.onStickerClicked(handlingSticker);
                long time = event.getEventTime();
                // Two clicks on the same sticker whose up events are at most the double-tap
                // timeout apart count as a double tap. With a 300 ms timeout, ups at 1000 and 1250
                // ms qualify.
                if (lastTapSticker == handlingSticker && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout())
                    listener.onStickerDoubleTapped(handlingSticker);
                // The tap is remembered even after a double tap, so a third quick tap counts as
                // another double tap.
                lastTapSticker = handlingSticker;
                lastTapTime = time;
            }
        }
        // Every event of a gesture that started on a sticker is consumed.
        return true;
    }

    private boolean near(float x, float y, float cx, float cy) {
        // The reach is 1.5 times the drawn radius, so with 10dp spots a press within 15dp of a
        // corner hits it.
        return Math.hypot(x - cx, y - cy) <= spotRadius * 1.5f;
    }

    private Sticker findSticker(float x, float y) {
        // Walking backwards makes the topmost, last added sticker win where several overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y))
                return stickers.get(i);
        }
        return null;
    }

    /**
     * Centres the sticker on the view, shrunk to fit when it is larger, and selects it.
     */
    public void addSticker(Sticker sticker) {
        // Scale only ever shrinks. A 1000x400 sticker in a 500x500 view gets min(1, 0.5, 1.25) =
        // 0.5. Before layout the view has zero size, and the sticker keeps scale 1.
        float w = sticker.getWidth(), h = sticker.getHeight();
        float scale = 1f;
        if (getWidth() > 0 && getHeight() > 0 && w > 0 && h > 0)
            scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        sticker.getMatrix().setScale(scale, scale);
        // This centres the scaled size, so the 0.5 × 1000x400 example lands at (0, 150). Math.max
        // pins the left or top edge at 0 when the sticker is still larger than the view, which
        // happens before layout.
        sticker.getMatrix().postTranslate(Math.max(0, (getWidth() - w * scale) / 2), Math.max(0, (getHeight() - h * scale) / 2));
        // Attaching the host lets the sticker's own setters redraw this view.
        sticker.setHost(this);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    /**
     * The sticker's corners in this view's coordinates: left-top, right-top, left-bottom,
     * right-bottom, each as x then y.
     */
    public float[] getStickerPoints(Sticker sticker) {
        // A null sticker gives eight zeros instead of failing.
        return sticker == null ? new float[8] : sticker.getMappedBoundPoints();
    }

    public boolean isEditTouched() {
        return editTouched;
    }

    public boolean isBackgroundTouched() {
        return backgroundTouched;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Redrawing makes the selection frame appear or disappear at once.
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }
}
