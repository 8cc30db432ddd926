// Stand-in for the ExoMedia OnCompletionListener, written for this project.
package com.devbrackets.android.exomedia.listener;

/** Called when the VideoView reaches the end of its media. */
public interface OnCompletionListener {
    void onCompletion();
}
