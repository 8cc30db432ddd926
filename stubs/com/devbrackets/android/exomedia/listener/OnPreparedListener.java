// Stand-in for the ExoMedia OnPreparedListener, written for this project.
package com.devbrackets.android.exomedia.listener;

/** Called when the VideoView's media is ready to play. */
public interface OnPreparedListener {
    void onPrepared();
}
