// Stand-in for the AdTiming AdInfo, written for this project: a plain stand-in (no ads served).
package com.aiming.mdt.nativead;

/** The texts of a filled native ad. The stand-in never fills, so none is handed out. */
public class AdInfo {
    private final String title, callToActionText;

    AdInfo(String title, String callToActionText) {
        this.title = title;
        this.callToActionText = callToActionText;
    }

    public String getTitle() {
        return title;
    }

    public String getCallToActionText() {
        return callToActionText;
    }
}
