/*
 * A view that draws one bitmap through a matrix and handles single-finger touch for it. The first
 * time both a bitmap and a non-zero size are known, place() sets the matrix, and later bitmaps and
 * resizes leave it alone. hit() maps a point to a control circle (in edit mode only), to the
 * bitmap body, or to nothing. onTouchEvent keeps that choice in target for the whole gesture: it
 * drags on the body and fires a control's callback only when the finger lifts on the same control.
 */
package com.telvovel.video.jodne.wala.apps.stickerviewimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A picture sticker filling its parent. The bitmap is centred, shrunk to fit when larger, and
 * can be dragged. In edit mode a frame is drawn with three controls on the bitmap's corners:
 * delete "X" at left-top, bring-to-top "T" at right-top and colour "C" at left-bottom. A touch
 * on the bitmap while not in edit asks for edit through onEdit. Touches outside the bitmap and
 * its controls are left to the views beneath.
 */
public class StickerImageView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerImageView stickerView);

        void onTop(StickerImageView stickerView);

        void onColour(StickerImageView stickerView);
    }

    /**
     * These are the touch targets. The control values 1 to 3 also index LETTERS and pick the
     * corner pair from corners().
     */
    private static final int NONE = -1, BODY = 0, DELETE = 1, TOP = 2, COLOUR = 3;
    /**
     * Index 0 belongs to BODY, which has no letter.
     */
    private static final String[] LETTERS = {"", "X", "T", "C"};

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The control radius in pixels, from 12dp. Touches within 1.5 times it hit the control.
     */
    private final float controlRadius;
    private final int touchSlop;
    private Bitmap bitmap;
    private OperationListener listener;
    /**
     * placed stays true after the first placement, so later bitmaps and size changes keep the
     * matrix. moved records that this gesture has passed the slop.
     */
    private boolean inEdit, placed, moved;
    /**
     * The target is chosen on down and kept until up or cancel.
     */
    private int target = NONE;
    private float downX, downY, lastX, lastY;

    public StickerImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.rgb(33, 150, 243));
        controlPaint.setColor(Color.rgb(33, 150, 243));
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(14 * density);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A new bitmap keeps the place of the one before.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // place() returns at once after the first placement, so a later bitmap of a different size
        // keeps the old scale and offset.
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This covers a bitmap set before layout: the first non-zero size does the placement.
        place();
    }

    private void place() {
        // Until both a bitmap and a laid-out size exist, the matrix stays the identity.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Scale only shrinks. A 2000x1000 bitmap in a 1000x1000 view gets 0.5 and sits at (0,
        // 250).
        float scale = Math.min(1f, Math.min(getWidth() / bw, getHeight() / bh));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2);
        placed = true;
    }

    /**
     * Bitmap corners on the view: left-top, right-top, left-bottom, right-bottom, x then y.
     */
    private float[] corners() {
        // This needs a non-null bitmap, and every caller checks for one first.
        float[] p = {0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        // The matrix carries both the placement and any drag.
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit)
            return;
        float[] p = corners();
        canvas.drawLine(p[0], p[1], p[2], p[3], framePaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], framePaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], framePaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], framePaint);
        for (int c = DELETE; c <= COLOUR; c++) {
            // For control c, the corner pair is p[2c-2], p[2c-1]. DELETE uses left-top (0,1), TOP
            // right-top (2,3) and COLOUR left-bottom (4,5).
            float x = p[2 * c - 2], y = p[2 * c - 1];
            canvas.drawCircle(x, y, controlRadius, controlPaint);
            // The baseline shift centres the letter vertically on the circle.
            canvas.drawText(LETTERS[c], x, y - (letterPaint.ascent() + letterPaint.descent()) / 2, letterPaint);
        }
    }

    private int hit(float x, float y) {
        float[] p = corners();
        // Controls are tested first and only in edit mode. In edit mode a control that overlaps
        // the bitmap wins, while outside edit the same point counts as body.
        if (inEdit) {
            for (int c = DELETE; c <= COLOUR; c++) {
                // The reach is 1.5 times the radius, so with 12dp circles a touch within 18dp of
                // the corner hits.
                if (Math.hypot(x - p[2 * c - 2], y - p[2 * c - 1]) <= controlRadius * 1.5f)
                    return c;
            }
        }
        Matrix inverse = new Matrix();
        float[] q = {x, y};
        // A matrix that cannot be inverted, such as one with zero scale, makes the bitmap
        // untouchable.
        if (!matrix.invert(inverse))
            return NONE;
        inverse.mapPoints(q);
        // The inside test uses the bitmap's own pixels, so it holds however the matrix has moved
        // or scaled it.
        return q[0] >= 0 && q[1] >= 0 && q[0] <= bitmap.getWidth() && q[1] <= bitmap.getHeight() ? BODY : NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, no gesture is taken.
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            target = hit(x, y);
            // Returning false on down hands the whole gesture to the views beneath.
            if (target == NONE)
                return false;
            downX = lastX = x;
            downY = lastY = y;
            moved = false;
            // inEdit is not changed here; it changes only through setInEdit. The request is made
            // on down, and the same gesture can still go on to drag.
            if (target == BODY && !inEdit && listener != null)
                listener.onEdit(this);
        } else if (action == MotionEvent.ACTION_MOVE && target == BODY) {
            // Crossing the slop cancels the pending long press so that a drag does not also fire a
            // long click.
            if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                moved = true;
                cancelLongPress();
            }
            if (moved) {
                // The step is measured from the last point. The first step after the slop includes
                // all the travel since the down.
                matrix.postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP && target > BODY && target == hit(x, y) && listener != null) {
            if (target == DELETE)
                listener.onDeleteClick();
            else if (target == TOP)
                listener.onTop(this);
            else
                listener.onColour(this);
        }
        // The view's own handling gives the long click on the bitmap.
        if (target == BODY)
            super.onTouchEvent(event);
        // Clearing target after super has seen the up makes any stray later events do nothing.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            target = NONE;
        // Every event of an accepted gesture is consumed.
        return true;
    }
}
