// Stand-in for the audio trimmer's AudioLoadListener, written for this project.
package com.codeinpink.audiotrimmer;

/** Called when an AudioTrimmer has loaded a sound; duration is in seconds. */
public interface AudioLoadListener {
    void onAudioLoaded(double duration);
}
