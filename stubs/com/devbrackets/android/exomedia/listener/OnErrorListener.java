// Stand-in for the ExoMedia OnErrorListener, written for this project.
package com.devbrackets.android.exomedia.listener;

/** Called when the VideoView's media can't be loaded or played. */
public interface OnErrorListener {
    boolean onError(Exception e);
}
