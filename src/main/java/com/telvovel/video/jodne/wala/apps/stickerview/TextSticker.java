/*
 * A Sticker whose size comes from its drawable and whose content is text laid out with a
 * StaticLayout. The layout is built lazily on the next draw and discarded by every setter that
 * changes the text, the drawable, the typeface or the alignment, so it always matches the current
 * state. Colour and shadow live in the paint, so changing them only redraws. resizeText searches
 * for a text size. The sticker is then drawn on the host through its matrix, or rendered alone by
 * getTextStickerBitmap.
 */
package com.telvovel.video.jodne.wala.apps.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text laid over a drawable that gives the sticker its size and background. The text is
 * wrapped to the drawable's width and centred vertically in it.
 */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 6sp in pixels, used as the lower bound of resizeText.
     */
    private final float minTextSize;
    private Drawable drawable;
    /**
     * The cached layout. Null means it must be rebuilt before the next draw.
     */
    private StaticLayout staticLayout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String text = "";
    private String fontName = "";
    /**
     * These hold copies of the values given to setShadowLayer, for the getters.
     */
    private float shadowRadius, shadowX, shadowY;
    private int shadowColor;
    /**
     * These are only stored and returned, and the drawing here does not read them.
     */
    private int id;
    private boolean backgroundColored;
    private int drawableColor;

    public TextSticker(Context context) {
        // scaledDensity follows the user's font size setting, so 24 at a scaled density of 3 gives
        // 72 px.
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        minTextSize = 6 * scaled;
        textPaint.setTextSize(24 * scaled);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring around concat keeps the matrix from affecting whatever the host
        // draws next.
        canvas.save();
        canvas.concat(getMatrix());
        drawContent(canvas);
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        if (drawable != null) {
            // The bounds are reset on every draw so the drawable always fills the sticker's own
            // box from 0,0 to width,height.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (staticLayout == null)
            staticLayout = makeLayout();
        canvas.save();
        // This centres the text vertically. A 200 px high sticker with 80 px of text starts it at
        // 60, and text taller than the sticker gets a negative offset and overflows both edges.
        canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    private StaticLayout makeLayout() {
        // The wrap width is kept at least 1 pixel. A spacing multiplier of 1, extra spacing of 0
        // and false give plain line height without extra padding.
        return new StaticLayout(text, textPaint, Math.max(1, getWidth()), alignment, 1f, 0f, false);
    }

    /**
     * Picks the largest text size at which every word fits the drawable's width and the wrapped
     * text fits its height, but not below 6sp.
     */
    public void resizeText() {
        // The search runs from 6sp up to the sticker's height in pixels. A height below 6sp
        // collapses the range, and the size stays 6sp.
        float low = minTextSize, high = Math.max(minTextSize, getHeight());
        // Twelve halvings shrink the range 4096 times, so from 18 to 300 px the final step is
        // under 0.07 px.
        for (int i = 0; i < 12; i++) {
            float mid = (low + high) / 2;
            textPaint.setTextSize(mid);
            // low only rises to sizes that fit, and high only falls to sizes that do not.
            if (fits()) low = mid;
            else high = mid;
        }
        // The 6sp floor is used even when no size fits.
        textPaint.setTextSize(low);
        // Dropping the layout makes the next draw use the new size.
        staticLayout = null;
        invalidateHost();
    }

    private boolean fits() {
        // Each word alone must fit the width, because StaticLayout would otherwise break inside a
        // word rather than wrap at spaces. Empty text gives one empty word of width 0, which fits.
        for (String word : text.split("\\s+")) {
            if (textPaint.measureText(word) > getWidth())
                return false;
        }
        // A throwaway layout is built at the trial size, and the cached one is left untouched.
        return makeLayout().getHeight() <= getHeight();
    }

    /**
     * The sticker drawn at its own size, without its matrix.
     */
    public Bitmap getTextStickerBitmap() {
        // The bitmap is at least 1x1, since createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        // Drawing without the matrix gives the bitmap the sticker's intrinsic size, however it is
        // scaled or placed on the view.
        drawContent(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // A new drawable can change the width, so the layout is rebuilt.
        staticLayout = null;
        invalidateHost();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null is stored as an empty string so that split and StaticLayout always receive text.
        this.text = text == null ? "" : text;
        staticLayout = null;
        invalidateHost();
    }

    public int getColor() {
        return textPaint.getColor();
    }

    public void setTextColor(int color) {
        // The layout draws with this paint, so the colour needs no rebuild.
        textPaint.setColor(color);
        invalidateHost();
    }

    public String getFontName() {
        return fontName;
    }

    public void setTypeface(Typeface typeface, String fontName) {
        textPaint.setTypeface(typeface);
        this.fontName = fontName;
        // The typeface changes glyph widths, so the layout is dropped. The text size stays as it
        // is until resizeText runs again.
        staticLayout = null;
        invalidateHost();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        staticLayout = null;
        invalidateHost();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowX = dx;
        shadowY = dy;
        shadowColor = color;
        // The shadow is applied through the paint, so it needs no rebuild.
        textPaint.setShadowLayer(radius, dx, dy, color);
        invalidateHost();
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowX() {
        return shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public boolean isBackgroundColored() {
        return backgroundColored;
    }

    public void setBackgroundColorFlag(boolean backgroundColored) {
        this.backgroundColored = backgroundColored;
    }

    public int getDrawableColor() {
        return drawableColor;
    }

    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
    }
}
