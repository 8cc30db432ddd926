// Stand-in for the AdTiming Callback, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt;

/** Told when AdtAds.init has finished. */
public interface Callback {
    void onSuccess();

    void onError(String error);
}
