// Stand-in for the AdTiming AdIconView, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The place for the ad's icon in a native ad layout; stays empty. */
public class AdIconView extends FrameLayout {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
