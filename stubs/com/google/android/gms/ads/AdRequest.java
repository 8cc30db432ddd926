// Stand-in for the Google Mobile Ads AdRequest, written for this project: a plain stand-in (no ads served).
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/** The targeting of one ad load. */
public class AdRequest {
    /** The error code a load reports when no ad is available. */
    static final int ERROR_CODE_NO_FILL = 3;
    final Set<String> testDevices;

    private AdRequest(Builder builder) {
        // The test device ids are only stored in this stub; the SDK uses them to serve test ads to
        // those devices.
        testDevices = new HashSet<>(builder.testDevices);
    }

    public static class Builder {
        private final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
