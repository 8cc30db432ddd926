// Stand-in for the edmodo cropper CropImageView, written for this project: a picture with a crop
// window the user drags and resizes, free or at a fixed ratio. The window edges, in view pixels,
// are the static left, top, right and bottom.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public static float left, top, right, bottom;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop, minSize;
    private boolean fixedRatio;
    private float ratio = 1;
    private Bitmap bitmap;
    /** What the finger holds: edge bits 1 left, 2 top, 4 right, 8 bottom, or 16 the whole window. */
    private int grab;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 40 * density;
        paint.setStrokeWidth(2 * density);
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedRatio = fixed;
        if (fixed)
            resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        // There is no check on x or y in this stub: y of 0 gives an infinite ratio and a negative
        // value a negative one, while the library's setAspectRatio throws IllegalArgumentException
        // for values of 0 or less.
        ratio = (float) x / y;
        if (fixedRatio)
            resetWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetWindow();
    }

    /** The part of the bitmap under the crop window. */
    public Bitmap getCroppedImage() {
        RectF img = imageRect();
        int x = (int) Math.min(bitmap.getWidth() - 1, Math.max(0, (left - img.left) / img.width() * bitmap.getWidth()));
        int y = (int) Math.min(bitmap.getHeight() - 1, Math.max(0, (top - img.top) / img.height() * bitmap.getHeight()));
        int w = (int) Math.min(bitmap.getWidth() - x, (right - left) / img.width() * bitmap.getWidth());
        int h = (int) Math.min(bitmap.getHeight() - y, (bottom - top) / img.height() * bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    /** Where the picture is drawn, in view pixels. */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    /** A free window starts at 80% of the picture, a fixed one as large as the ratio allows. */
    private void resetWindow() {
        RectF img = imageRect();
        if (getWidth() == 0 || img.isEmpty())
            return;
        float w = img.width(), h = img.height();
        if (!fixedRatio) {
            w *= 0.8f;
            h *= 0.8f;
        } else if (w / h > ratio) {
            w = h * ratio;
        } else {
            h = w / ratio;
        }
        left = img.centerX() - w / 2;
        right = left + w;
        top = img.centerY() - h / 2;
        bottom = top + h;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed)
            resetWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF img = imageRect();
        if (img.isEmpty())
            return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(img.left, img.top, img.right, top, paint);
        canvas.drawRect(img.left, bottom, img.right, img.bottom, paint);
        canvas.drawRect(img.left, top, left, bottom, paint);
        canvas.drawRect(right, top, img.right, bottom, paint);
        paint.setColor(Color.WHITE);
        float dot = touchSlop / 4;
        canvas.drawCircle(left, top, dot, paint);
        canvas.drawCircle(right, top, dot, paint);
        canvas.drawCircle(left, bottom, dot, paint);
        canvas.drawCircle(right, bottom, dot, paint);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            boolean inX = x > left - touchSlop && x < right + touchSlop, inY = y > top - touchSlop && y < bottom + touchSlop;
            grab = 0;
            if (inY && Math.abs(x - left) < touchSlop)
                grab |= 1;
            else if (inY && Math.abs(x - right) < touchSlop)
                grab |= 4;
            if (inX && Math.abs(y - top) < touchSlop)
                grab |= 2;
            else if (inX && Math.abs(y - bottom) < touchSlop)
                grab |= 8;
            if (grab == 0 && x > left && x < right && y > top && y < bottom)
                grab = 16;
            if (fixedRatio && grab != 0 && grab != 16) {
                // a fixed window resizes from the corner opposite the nearest one
                if ((grab & 5) == 0)
                    grab |= x < (left + right) / 2 ? 1 : 4;
                if ((grab & 10) == 0)
                    grab |= y < (top + bottom) / 2 ? 2 : 8;
            }
            if (grab != 0 && getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_MOVE && grab != 0) {
            RectF img = imageRect();
            if (grab == 16) {
                float dx = clamp(x - lastX, img.left - left, img.right - right);
                float dy = clamp(y - lastY, img.top - top, img.bottom - bottom);
                left += dx;
                right += dx;
                top += dy;
                bottom += dy;
            } else if (fixedRatio) {
                float ax = (grab & 1) != 0 ? right : left, ay = (grab & 2) != 0 ? bottom : top;
                float maxW = (grab & 1) != 0 ? ax - img.left : img.right - ax;
                float maxH = (grab & 2) != 0 ? ay - img.top : img.bottom - ay;
                float w = Math.min(clamp(Math.abs(x - ax), minSize, maxW), maxH * ratio), h = w / ratio;
                if ((grab & 1) != 0)
                    left = ax - w;
                else
                    right = ax + w;
                if ((grab & 2) != 0)
                    top = ay - h;
                else
                    bottom = ay + h;
            } else {
                if ((grab & 1) != 0)
                    left = clamp(x, img.left, right - minSize);
                if ((grab & 4) != 0)
                    right = clamp(x, left + minSize, img.right);
                if ((grab & 2) != 0)
                    top = clamp(y, img.top, bottom - minSize);
                if ((grab & 8) != 0)
                    bottom = clamp(y, top + minSize, img.bottom);
            }
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            grab = 0;
            return true;
        }
        lastX = x;
        lastY = y;
        return grab != 0;
    }

    private static float clamp(float value, float low, float high) {
        return Math.min(high, Math.max(low, value));
    }
}
