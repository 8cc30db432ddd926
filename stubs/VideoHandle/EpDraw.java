// Stand-in for the VideoHandle EpDraw, written for this project: a picture EpEditor lays over a video.
package VideoHandle;

public class EpDraw {

    final String picPath;
    final int x, y;
    final float width, height;

    /** The picture is scaled to width x height and placed at x, y in output pixels; animated is not used. */
    public EpDraw(String picPath, int x, int y, float width, float height, boolean animated) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
