// Stand-in for the Matomo Tracker, written for this project: a plain stand-in (nothing is sent).
package org.matomo.sdk;

import android.util.Log;

/** Takes tracking events and only logs them. */
public class Tracker {
    public void track(String event) {
        Log.i("Tracker", event);
    }
}
