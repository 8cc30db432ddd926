// Stand-in for AnimatedPieView's AnimatedPieViewConfig, written for this project: the slices and
// how the pie is drawn.
package com.razerdp.widget.animatedpieview;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import java.util.ArrayList;
import java.util.List;

public class AnimatedPieViewConfig {
    final List<SimplePieInfo> data = new ArrayList<>();
    final List<Boolean> autoDesc = new ArrayList<>();
    float startAngle = -90;
    boolean drawText;
    float textSize = 14;
    int textGravity = 32;
    long duration = 1000;

    /** Where the first slice begins, in degrees clockwise from 3 o'clock. */
    public AnimatedPieViewConfig startAngle(float startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    /** Adds a slice; with autoDesc its label is its share of the whole. */
    public AnimatedPieViewConfig addData(SimplePieInfo info, boolean autoDesc) {
        data.add(info);
        this.autoDesc.add(autoDesc);
        return this;
    }

    /** Draws the slices' labels. */
    public AnimatedPieViewConfig drawText(boolean drawText) {
        this.drawText = drawText;
        return this;
    }

    public AnimatedPieViewConfig textSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /** 32 puts a label above its guide point outside the pie; other values put it below. */
    public AnimatedPieViewConfig textGravity(int textGravity) {
        this.textGravity = textGravity;
        return this;
    }

    /** How long start() takes to sweep the pie, in milliseconds. */
    public AnimatedPieViewConfig duration(long duration) {
        this.duration = duration;
        return this;
    }
}
