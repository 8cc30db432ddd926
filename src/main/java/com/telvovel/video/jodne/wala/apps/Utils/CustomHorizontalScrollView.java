/*
 * Horizontal scroll view that places added views in an internal LinearLayout row and fixes its own
 * height to the tallest child measured so far. Children passed to the single-argument addView are
 * measured without limits as they arrive, and onMeasure then forces that height exactly.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    /**
     * A spec with size 0 and mode UNSPECIFIED, which lets a child report its natural size.
     */
    private static final int UNSPECIFIED = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    private LinearLayout directChild;
    private int targetHeight;

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The row reuses this view's attributes and style, and it is attached with super.addView
        // because the overridden addView forwards into the row itself.
        directChild = new LinearLayout(context, attrs, defStyle);
        super.addView(directChild);
    }

    @Override
    public void addView(@NonNull View child) {
        if (directChild != null) {
            directChild.addView(child);
            child.measure(UNSPECIFIED, UNSPECIFIED);
            // targetHeight never shrinks in this class; children of 40 and 60 pixels leave it at
            // 60.
            targetHeight = Math.max(targetHeight, child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored, so before any child is added targetHeight is 0 and
        // the view measures zero pixels tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
    }
}
