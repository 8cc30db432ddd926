// Stand-in for the Google Mobile Ads UnifiedNativeAd, written for this project: a plain stand-in (no ads served).
package com.google.android.gms.ads.formats;

/** The texts of a filled native ad; the stand-in never fills, so no instance is made. */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();
}
