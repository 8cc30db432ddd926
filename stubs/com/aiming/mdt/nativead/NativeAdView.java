// Stand-in for the AdTiming NativeAdView, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the native ad layout and knows which child shows each part. */
public class NativeAdView extends FrameLayout {
    View titleView, callToActionView;
    MediaView mediaView;
    AdIconView adIconView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setAdIconView(AdIconView view) {
        adIconView = view;
    }
}
