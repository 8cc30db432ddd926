// Stand-in for the AdTiming MediaView, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The place for the ad's picture in a native ad layout; stays empty. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
