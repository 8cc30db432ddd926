// Stand-in for the Matomo TrackHelper, written for this project: a plain stand-in (nothing is sent).
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

/** Builds tracking events and hands them to a Tracker. */
public class TrackHelper {
    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Download download() {
        return new Download();
    }

    public static class Download {
        /**
         * This tracks on every call, whereas Matomo records the download only once per app
         * version.
         */
        public void with(Tracker tracker) {
            tracker.track("download");
        }
    }
}
