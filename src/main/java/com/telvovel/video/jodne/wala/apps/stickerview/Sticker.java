/*
 * The base for items drawn over a StickerView. Subclasses supply the drawable that gives the size
 * and do the drawing, while this class keeps the placement matrix and answers geometry questions
 * with it. The container sets the host so that changes can trigger a redraw; until a host is set,
 * invalidateHost does nothing.
 */
package com.telvovel.video.jodne.wala.apps.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A drawable item placed on a StickerView. Its matrix maps its own bounds (0,0 to width,height)
 * onto the view.
 */
public abstract class Sticker {

    /**
     * The container changes this one instance in place through getMatrix when it scales or drags
     * the sticker.
     */
    private final Matrix matrix = new Matrix();
    private View host;

    /**
     * Package-private, so only code in this package can attach a sticker to a view.
     */
    void setHost(View host) {
        this.host = host;
    }

    /**
     * Redraws the view holding this sticker after a change.
     */
    protected void invalidateHost() {
        if (host != null)
            host.invalidate();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract void draw(Canvas canvas);

    public abstract Drawable getDrawable();

    public int getWidth() {
        // Both sizes come from the drawable, so a sticker needs a drawable before it is measured
        // or drawn.
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    /**
     * Corners on the view in the order left-top, right-top, left-bottom, right-bottom, x then y.
     */
    public float[] getMappedBoundPoints() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * Whether a point on the view falls inside the sticker's bounds.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, and such a sticker never counts as touched.
        if (!matrix.invert(inverse))
            return false;
        float[] p = {x, y};
        // Mapping the view point back into the sticker's own frame lets one rectangle test cover
        // any scale or offset.
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
