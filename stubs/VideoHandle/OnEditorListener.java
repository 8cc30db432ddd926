// Stand-in for the VideoHandle OnEditorListener, written for this project: EpEditor calls it from its worker thread.
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    /** A fraction from 0 to 1, taken from ffmpeg's own progress output. */
    void onProgress(float progress);
}
