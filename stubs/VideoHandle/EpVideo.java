// Stand-in for the VideoHandle EpVideo, written for this project: a source file and the edits EpEditor.exec applies.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {

    final String path;
    float start, duration;
    int rotation;
    boolean mirror;
    final List<String> filters = new ArrayList<>();
    final List<EpDraw> draws = new ArrayList<>();

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps duration seconds from start seconds. */
    public EpVideo clip(float start, float duration) {
        this.start = start;
        this.duration = duration;
        return this;
    }

    /** Turns the picture clockwise by degrees, mirrored first when mirror is set. */
    public EpVideo rotation(int degrees, boolean mirror) {
        this.rotation = degrees;
        this.mirror = mirror;
        return this;
    }

    /** An ffmpeg video filter (or filter graph with one input and one output). */
    public EpVideo addFilter(String filter) {
        filters.add(filter);
        return this;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }
}
