// Stand-in for the Google Mobile Ads AdView, written for this project: a plain stand-in (no ads served).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that never fills: each load reports ERROR_CODE_NO_FILL and the view stays empty. */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers after a short delay on the main thread to whichever listener is set by then. */
    public void loadAd(AdRequest request) {
        // The request is ignored and no ad is ever shown, unlike the SDK's AdView, which fetches
        // and displays a banner.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }, 500);
    }
}
