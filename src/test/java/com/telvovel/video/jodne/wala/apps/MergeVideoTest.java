/*
 * Tests MergeVideoActivity's three modes, concat, side and grid, through the MainActivity buttons
 * that open it. setUp writes three clips of 2, 1 and 2 s at 160×120 into a temporary folder and
 * registers a solid red, green or blue frame for each with Robolectric's metadata retriever, so
 * each list row's thumbnail shows which video it holds. open, pick and merge follow the user's
 * steps: open the screen from MainActivity, add a video through PickVideoActivity's result, then
 * tap Merge and wait until SavedActivity starts, returning the output file.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** MergeVideoActivity, opened from MainActivity's merge buttons, joins picked videos. */
@RunWith(RobolectricTestRunner.class)
public class MergeVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File a, b, c;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        a = TestMedia.video(tmp.getRoot(), "a.mp4", 2, 160, 120);
        b = TestMedia.video(tmp.getRoot(), "b.mp4", 1, 160, 120);
        c = TestMedia.video(tmp.getRoot(), "c.mp4", 2, 160, 120);
        // The first frame a device's retriever gives each video, for the list's thumbnails.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        File[] videos = {a, b, c};
        for (int i = 0; i < 3; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(videos[i].getAbsolutePath()), 1, frame);
        }
    }

    /** The colour of a row's thumbnail, each channel rounded to 0 or 255 (Glide's disk cache keeps it as JPEG); 0 while it shows none. */
    private static int thumbnail(View row) {
        Drawable shown = ((ImageView) row.findViewById(R.id.iv_myimages)).getDrawable();
        // Anything that isn't a bitmap, including no drawable at all, reads as 0.
        if (!(shown instanceof BitmapDrawable)) return 0;
        int pixel = ((BitmapDrawable) shown).getBitmap().getPixel(0, 0);
        // Each channel is cut at 128, so 250 becomes 255 and 4 becomes 0, and JPEG noise can't
        // break the equality checks.
        return Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255);
    }

    /** Taps MainActivity's button and opens the screen it starts, checking its MODE. */
    private MergeVideoActivity open(int button, String mode) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MergeVideoActivity.class.getName(), intent.getComponent().getClassName());
        // MODE must match the mode the test expects from that button.
        assertEquals(mode, intent.getStringExtra("MODE"));
        return Robolectric.buildActivity(MergeVideoActivity.class, intent).setup().get();
    }

    /** Add video, then PickVideoActivity's result. */
    private void pick(MergeVideoActivity merge, int result, File video) {
        merge.findViewById(R.id.btn_add).performClick();
        Intent pick = shadowOf(merge).getNextStartedActivity();
        assertEquals(PickVideoActivity.class.getName(), pick.getComponent().getClassName());
        // The result always carries a path, so a cancelled pick checks that the result code is
        // honoured, not the data.
        shadowOf(merge).receiveResult(pick, result, new Intent().putExtra("VIDEOPATH", video.getPath()));
        // Idling lets the list refresh after the pick.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps Merge and returns the file SavedActivity is opened with. */
    private File merge(MergeVideoActivity merge) {
        merge.findViewById(R.id.btn_merge).performClick();
        // Merging finishes by starting SavedActivity, so the test waits for that start, with a
        // limit of 60000.
        TestMedia.waitFor(() -> shadowOf(merge).peekNextStartedActivity() != null, 60000);
        Intent saved = shadowOf(merge).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        return new File(Environment.getExternalStorageDirectory(),
                AppConstants.storageDirectory + "/" + saved.getStringExtra("FILENAME"));
    }

    @Test
    public void concatJoinsPickedVideosAfterOneIsDropped() {
        MergeVideoActivity merge = open(R.id.iv_merge_video, "concat");
        pick(merge, Activity.RESULT_OK, a);
        pick(merge, Activity.RESULT_OK, b);
        // A cancelled pick adds nothing, so three rows remain: a, b, c.
        pick(merge, Activity.RESULT_CANCELED, a);
        pick(merge, Activity.RESULT_OK, c);
        ListView list = merge.findViewById(R.id.lv_videos);
        assertEquals(3, list.getAdapter().getCount());
        // Waits for b's green thumbnail before removing its row, so the later check proves that
        // rows rebind to their new videos rather than keeping stale images.
        TestMedia.waitFor(() -> thumbnail(list.getChildAt(1)) == Color.GREEN, 10000);
        list.getChildAt(1).findViewById(R.id.iv_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), AppConstants.videoPathList);
        assertEquals(2, list.getChildCount());
        // Each remaining row shows its own video's thumbnail.
        TestMedia.waitFor(() -> thumbnail(list.getChildAt(0)) == Color.RED && thumbnail(list.getChildAt(1)) == Color.BLUE, 10000);
        File out = merge(merge);
        // a and c last 2 s each, so the joined file runs 4 s; the 160×120 inputs come out at
        // 320×240.
        assertEquals(4.0, TestMedia.duration(out), 0.2);
        assertArrayEquals(new int[]{320, 240}, TestMedia.size(out));
    }

    @Test
    public void sideAndGridStackTheirVideos() {
        MergeVideoActivity side = open(R.id.iv_side_video, "side");
        pick(side, Activity.RESULT_OK, a);
        side.findViewById(R.id.btn_merge).performClick();
        // Side asks for 2 videos, and with one the tap only shows a toast.
        assertEquals("Please add 2 videos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(side).getNextStartedActivity());
        pick(side, Activity.RESULT_OK, b);
        File out = merge(side);
        // 640×240 is twice the concat width at the same height, and the 1 s length is b's, the
        // shorter clip.
        assertArrayEquals(new int[]{640, 240}, TestMedia.size(out));
        assertEquals(1.0, TestMedia.duration(out), 0.2);

        MergeVideoActivity grid = open(R.id.iv_grid_video, "grid");
        for (File f : new File[]{a, b, c}) pick(grid, Activity.RESULT_OK, f);
        grid.findViewById(R.id.btn_merge).performClick();
        // Grid asks for 4 videos; the fourth pick repeats c, and the 2×2 result is 640×480.
        assertEquals("Please add 4 videos", ShadowToast.getTextOfLatestToast());
        pick(grid, Activity.RESULT_OK, c);
        assertArrayEquals(new int[]{640, 480}, TestMedia.size(merge(grid)));
    }

    @Test
    public void tooFewOrUnreadableVideosAreRefused() {
        MergeVideoActivity concat = open(R.id.iv_merge_video, "concat");
        pick(concat, Activity.RESULT_OK, a);
        concat.findViewById(R.id.btn_merge).performClick();
        assertEquals("Please add at least 2 videos", ShadowToast.getTextOfLatestToast());
        // A path to a file that doesn't exist is still accepted into the list, but merging it ends
        // with a toast and no SavedActivity.
        pick(concat, Activity.RESULT_OK, new File(tmp.getRoot(), "missing.mp4"));
        concat.findViewById(R.id.btn_merge).performClick();
        TestMedia.waitFor(() -> "Could not merge the videos".equals(ShadowToast.getTextOfLatestToast()), 60000);
        assertNull(shadowOf(concat).getNextStartedActivity());
    }
}
